/*
 * Builds a single JPEG from several image files, laid out in a row or a column on a square canvas
 * with a faint logo in the bottom-right corner. saveComposite calls createCompositeBitmap, which
 * sizes the layout in composeLinearBitmaps. composeLayout then makes the square canvas, and
 * drawLayout decodes, draws and recycles each file in turn. Only the first file is measured, and
 * the canvas size is computed as if every image shared its size.
 */
package com.evvalor.androideye.critique;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.utilities.BitmapUtils;
import com.evvalor.utilities.DebugLog;

import java.util.List;

/**
 * Methods for creating composites of multiple bitmap images.
 */
public class ImageCompositor {

    enum LayoutDirection {
        VERTICAL, HORIZONTAL;
    }

    /**
     * Gap in pixels around the images and between them.
     */
    private static final int padding = 10;

    private static void drawLayout(Context context, Canvas canvas, List<String> filenames,
            LayoutDirection direction) {

        // Fills the whole canvas with a fixed opaque background color before any image is drawn.
        canvas.drawColor(0xFF003366);

        float xOffset = padding;
        float yOffset = padding;

        for (int i = 0; i < filenames.size(); i++) {
            Bitmap bmp = BitmapUtils.decodeFile(filenames.get(i));
            // A file that fails to decode is skipped, and the next image takes its place without a
            // gap.
            if (bmp == null) {
                continue;
            }
            // A single image is centered on both axes instead of starting at the padding.
            if (filenames.size() == 1) {
                xOffset = (canvas.getWidth() - bmp.getWidth()) / 2f;
                yOffset = (canvas.getHeight() - bmp.getHeight()) / 2f;
            }

            // In a row, each image is centered vertically and x advances by its width plus
            // padding. In a column, each image is centered horizontally and y advances by its
            // height plus padding.
            if (direction == LayoutDirection.HORIZONTAL) {
                canvas.drawBitmap(bmp, xOffset, (canvas.getHeight() - bmp.getHeight()) / 2f, null);
                xOffset += bmp.getWidth() + padding;
            } else {
                xOffset = (canvas.getWidth() - bmp.getWidth()) / 2f;
                canvas.drawBitmap(bmp, xOffset, yOffset, null);
                yOffset += bmp.getHeight() + padding;
            }
            // Each decoded bitmap is freed right after drawing, so only one source image is held
            // at a time.
            BitmapUtils.recycleAll(bmp);
        }
    }

    public static Bitmap composeLayout(Context context, int width, int height,
            List<String> filenames, LayoutDirection direction) {

        // The canvas is square, with side equal to the larger dimension; a 660 by 1480 column gets
        // a 1480 by 1480 canvas, leaving extra space at the sides.
        int maxDim = Math.max(width, height);
        Bitmap merged = Bitmap.createBitmap(maxDim, maxDim, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        drawLayout(context, canvas, filenames, direction);
        return merged;
    }

    public static Bitmap composeLinearBitmaps(Context context, List<String> filenames) {
        DebugLog.debug(ImageCompositor.class, "getCompositedLinearBitmaps: %d", filenames.size());
        // The list must be non-empty, since get(0) throws on an empty list.
        Bitmap refBitmap = BitmapUtils.decodeFile(filenames.get(0));
        int imageWidth = refBitmap.getWidth();
        int imageHeight = refBitmap.getHeight();
        BitmapUtils.recycleAll(refBitmap);

        // Wider-than-tall images are stacked in a column; others are placed in a row. For example,
        // three 640x480 files give width 640 + 20 = 660 and height 3*480 + 4*10 = 1480.
        if (imageWidth > imageHeight) {
            int width = imageWidth + 2 * padding;
            int height = filenames.size() * imageHeight + (filenames.size() + 1) * padding;
            return composeLayout(context, width, height, filenames, LayoutDirection.VERTICAL);
        }

        // For a row of three 480x640 files: width 3*480 + 4*10 = 1480, height 640 + 20 = 660.
        int width = filenames.size() * imageWidth + (filenames.size() + 1) * padding;
        int height = imageHeight + 2 * padding;
        return composeLayout(context, width, height, filenames, LayoutDirection.HORIZONTAL);
    }

    public static Bitmap createCompositeBitmap(Context context, List<String> imageFilenames) {
        return composeLinearBitmaps(context, imageFilenames);
    }

    public static String saveComposite(final Context context, final List<String> filenames) {
        String compositePath = FileUtilities.newCompositeImagePath();
        Bitmap merged = createCompositeBitmap(context, filenames);

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.actionbar_logo);
        Paint paint = new Paint();
        // Alpha 20 out of 255 keeps the logo faint over the composite.
        paint.setAlpha(20);
        // The logo is placed flush against the bottom-right corner, with no margin.
        new Canvas(merged).drawBitmap(logo, merged.getWidth() - logo.getWidth(),
                merged.getHeight() - logo.getHeight(), paint);
        BitmapUtils.recycleAll(logo);

        BitmapUtils.saveAsJpeg(merged, compositePath);
        // Both bitmaps are recycled once the JPEG is written, so only the file path is returned.
        BitmapUtils.recycleAll(merged);
        return compositePath;
    }
}
