package com.evvalor.androideye.pickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.utilities.BitmapUtils;

/**
 * Shows the footage's frame turned by 0, 90, 180 and 270 degrees; tapping one reports that
 * rotation to the listener.
 */
public class RotationSelectionView extends LinearLayout implements View.OnClickListener
{
    /**
     * The frame is decoded at most this many pixels on its longer side.
     */
    private static final int PREVIEW_SIZE = 256;

    private final Bitmap[] previews = new Bitmap[4];
    private RotationListener listener;

    public RotationSelectionView(Context context, AttributeSet attrs, Footage footage)
    {
        super(context, attrs);
        inflate(context, LayoutRes.rotation_selection_view, this);
        Bitmap frame = decodePreview(footage.getImagePath());
        bindButton(0, ViewIds.imageButtonRotate0, 0, frame);
        bindButton(1, ViewIds.imageButtonRotate90, 90, frame);
        bindButton(2, ViewIds.imageButtonRotate180, 180, frame);
        bindButton(3, ViewIds.imageButtonRotate270, 270, frame);
    }

    /**
     * Returns null when the frame file cannot be read; the buttons then show no picture.
     */
    private static Bitmap decodePreview(String imagePath)
    {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Halves the decoded size until the longer side fits the preview size.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= PREVIEW_SIZE)
        {
            options.inSampleSize *= 2;
        }
        return BitmapUtils.decodeFileWithOptions(imagePath, options);
    }

    private void bindButton(int index, int buttonId, int degrees, Bitmap frame)
    {
        ImageButton button = (ImageButton) findViewById(buttonId);
        if (frame != null)
        {
            previews[index] = (degrees == 0) ? frame : BitmapUtils.rotateBitmap(frame, degrees);
            button.setImageBitmap(previews[index]);
        }
        // The click listener reads the rotation back from the tag.
        button.setTag(degrees);
        button.setOnClickListener(this);
    }

    public void setListener(RotationListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view)
    {
        if (listener != null)
        {
            listener.onRotationSelected((Integer) view.getTag());
        }
    }

    /**
     * Frees the preview bitmaps; the view shows no pictures afterwards.
     */
    public void release()
    {
        for (int id : new int[] {ViewIds.imageButtonRotate0, ViewIds.imageButtonRotate90,
                ViewIds.imageButtonRotate180, ViewIds.imageButtonRotate270})
        {
            ((ImageButton) findViewById(id)).setImageBitmap(null);
        }
        BitmapUtils.recycleAll(previews);
    }
}
