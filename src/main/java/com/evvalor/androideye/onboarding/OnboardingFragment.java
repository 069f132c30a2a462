/*
 * Shows queued onboarding slides in a frameless, non-cancelable dialog. Each slide has a dim mask
 * with cut-out regions, an optional text card and animated drawings in a playback view.
 * setFullScreen must be called before onCreate picks the style. Each resume posts showNextSlide,
 * and taps on the mask or Next advance only while playback is stopped. showNextSlide pops a slide,
 * binds the card, lets the slide lay out against the playback view, redraws the mask and restarts
 * playback. With the queue empty, it removes the fragment and runs the dismiss callback.
 */
package com.evvalor.androideye.onboarding;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.StyleRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.views.DrawingPlaybackView;
import com.evvalor.utilities.BitmapUtils;
import com.evvalor.utilities.ViewUtils;

import java.util.LinkedList;

public class OnboardingFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * Popped from the front, so slides play in the order added.
     */
    LinkedList<OnboardingManager> slides;
    RelativeLayout layout;
    ImageView maskView;
    ImageView cardView;
    DrawingPlaybackView playbackView;
    Button nextButton;
    Handler handler;
    TextView titleView;
    TextView bodyView;
    ImageView contentView;
    /**
     * Bitmap, canvas and paint are created together on the first sized drawMask and reused for
     * later slides.
     */
    Bitmap maskBitmap;
    Canvas maskCanvas;
    Paint maskPaint;
    Runnable dismissCallback;
    boolean fullScreen;
    boolean maskEnabled = true;
    private DialogInterface.OnKeyListener keyListener;

    public OnboardingFragment()
    {
        keyListener = new BackKeyListener(this);
        handler = new Handler();
        slides = new LinkedList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.onboarding_fragment, container, false);
        layout = ((RelativeLayout)view.findViewById(ViewIds.onboardingLayout));
        maskView = ((ImageView)view.findViewById(ViewIds.maskImageView));
        cardView = ((ImageView)view.findViewById(ViewIds.card));
        playbackView = ((DrawingPlaybackView)view.findViewById(ViewIds.drawingPlaybackView));
        nextButton = ((Button)view.findViewById(ViewIds.buttonNext));
        maskView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleView = ((TextView)view.findViewById(ViewIds.cardTitle));
        bodyView = ((TextView)view.findViewById(ViewIds.cardText));
        contentView = ((ImageView)view.findViewById(ViewIds.cardContent));
        // Null when the fragment is not shown as a dialog. Otherwise back presses reach
        // BackKeyListener, since the dialog is not cancelable.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        int normalStyle = StyleRes.OnboardingFragment;
        // Style 2 is DialogFragment.STYLE_NO_FRAME. fullScreen is read only here.
        setStyle(2, fullScreen ? StyleRes.OnboardingFragmentFullScreen : normalStyle);
    }

    public void addSlide(OnboardingManager slide)
    {
        slides.add(slide);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (getFragmentManager() == null) {
            return;
        }
        // Posting defers the slide until after this pass so the views can be laid out. drawMask
        // also skips drawing while the mask has no size.
        maskView.post(new ShowNextSlideRunnable(this));
    }

    @Override
    public void onClick(View view)
    {
        // Taps during playback are ignored, so an animation cannot be cut short.
        if (playbackView.getPlayer().isPlaying()) {
            return;
        }
        showNextSlide();
    }

    final void showNextSlide()
    {
        if (slides.size() <= 0)
        {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null)
            {
                // commit throws IllegalStateException once state is saved. It is printed, and the
                // dismiss callback still runs.
                try
                {
                    fragmentManager.beginTransaction().remove(this).commit();
                }
                catch (IllegalStateException exception)
                {
                    exception.printStackTrace();
                }
            }
            if (dismissCallback != null) {
                dismissCallback.run();
            }
            return;
        }
        OnboardingManager slide = slides.pop();
        // The popped slide was the last one, so Next shows the done text.
        if (slides.size() == 0) {
            nextButton.setText(getActivity().getApplicationContext().getString(ResourceIds.onboarding_slide_done));
        }
        Rect slideBounds = new Rect(0, 0, playbackView.getWidth(), playbackView.getHeight());
        Rect cardRect = bindSlide(slide);
        int[] location = new int[2];
        playbackView.getLocationOnScreen(location);
        // The negated screen Y of the playback view lets steps turn anchor screen Y into playback
        // Y. X is not adjusted.
        slide.collectVisible(slideBounds, cardRect, location[1] * -1);
        drawMask(slide);
        playbackView.setDrawingObjects(slide.getDrawingObjects());
        playbackView.getPlayer().seekTo(0);
        // Rewound above, so playback restarts from 0 after 100 ms.
        handler.postDelayed(new StartPlaybackRunnable(this), 100L);
    }

    private Rect bindSlide(OnboardingManager slide)
    {
        Rect cardRect = null;
        // No content hides the card and button and returns a null card rect.
        OnboardingContent content = slide.getCallback();
        if (content == null)
        {
            // 4 is View.INVISIBLE, which keeps the layout space. Resource 0 clears the image.
            cardView.setVisibility(4);
            nextButton.setVisibility(4);
            titleView.setText("");
            bodyView.setText("");
            contentView.setImageResource(0);
        }
        else
        {
            cardView.setVisibility(0);
            nextButton.setVisibility(0);
            int cardLeft = ViewUtils.getAbsoluteLeft(cardView);
            int cardTop = ViewUtils.getAbsoluteTop(cardView);
            cardRect = new Rect(cardLeft, cardTop, cardLeft + cardView.getWidth(), cardTop + cardView.getHeight());
            titleView.setText(content.title);
            bodyView.setText(content.text);
            contentView.setImageResource(content.imageResId);
            RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams)bodyView.getLayoutParams();
            // Without an image the text aligns with the card, otherwise it sits right of the image
            if (content.imageResId == 0)
            {
                // Verb 5 is RelativeLayout.ALIGN_LEFT and 1 is RIGHT_OF. An anchor of 0 clears a
                // rule, so only one of them is active.
                bodyParams.addRule(5, ViewIds.card);
                bodyParams.addRule(1, 0);
            }
            else
            {
                bodyParams.addRule(5, 0);
                bodyParams.addRule(1, ViewIds.cardContent);
            }
            bodyView.setLayoutParams(bodyParams);
        }
        return cardRect;
    }

    // Darkens the screen and cuts the slide's regions out of the overlay.
    private void drawMask(OnboardingManager slide)
    {
        if (maskBitmap == null)
        {
            // The bitmap takes the mask view's size at first use. At zero size nothing is drawn
            // for this slide.
            if ((maskView.getWidth() == 0) || (maskView.getHeight() == 0)) {
                return;
            }
            maskPaint = new Paint();
            maskPaint.setColor(AndroidEyeApplication.getInstance().getResources().getColor(ColorResources.transparent));
            // DST_IN multiplies the overlay inside each drawn region by the paint color's alpha.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskCanvas = new Canvas();
            maskBitmap = BitmapUtils.createBitmapWithRetry(maskView.getWidth(), maskView.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(maskBitmap);
        }
        // CLEAR wipes the previous slide's mask whatever the color argument is.
        maskCanvas.drawColor(AndroidEyeApplication.getInstance().getResources().getColor(ColorResources.transparent), PorterDuff.Mode.CLEAR);
        // Without the mask the overlay stays clear, so the screen below shows undimmed.
        if (!maskEnabled) {
            maskView.setImageBitmap(maskBitmap);
            return;
        }
        maskCanvas.drawColor(AndroidEyeApplication.getInstance().getResources().getColor(ColorResources.black_low_opacity));
        for (RectF region : slide.getRegions()) {
            // Each region is cut with a 5-pixel corner radius.
            maskCanvas.drawRoundRect(region, 5.0F, 5.0F, maskPaint);
        }
        maskView.setImageBitmap(maskBitmap);
        maskView.invalidate();
    }

    public void setDismissCallback(Runnable callback)
    {
        dismissCallback = callback;
    }

    /**
     * With the mask off, slides are drawn over the undimmed screen.
     */
    public void setMaskEnabled(boolean enabled)
    {
        maskEnabled = enabled;
    }

    public void setFullScreen(boolean enabled)
    {
        fullScreen = enabled;
    }
}
