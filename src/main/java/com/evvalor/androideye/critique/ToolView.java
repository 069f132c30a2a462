/*
 * Shows one drawing tool's button icon. setDrawingMode stores the resource ids for the mode and,
 * for the angle, timer and spotlight modes, sets visible from a feature flag. Each setter then
 * calls refreshImage, which shows one of three images: the unpurchased image when visible is
 * false; the mask tinted with color when displayColor and enabled both hold; otherwise the
 * unselected image. onDraw paints the overlay drawable over the tinted mask, centered on it. Until
 * setDrawingMode runs, the ids are 0 and there is no overlay.
 */
package com.evvalor.androideye.critique;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ToolView extends ImageView {
    private int maskResId;
    private int unselectedResId;
    /**
     * Loaded as a Drawable because onDraw paints it directly; the other images are kept as ids for
     * setImageResource.
     */
    private Drawable overlayDrawable;

    private int drawingMode;
    private Integer color = Color.WHITE;
    private boolean displayColor = true;
    /**
     * Holds -1 for tools set through setToolResources, which have no unpurchased image.
     */
    private int unpurchasedResId;
    /**
     * Only set to true in this class; refreshImage and onDraw use it through isOverlayVisible.
     */
    private boolean enabled = true;
    /**
     * Only modes 8, 1000 and 1001 change this value; other modes keep whatever it already holds.
     */
    private boolean visible = true;
    private boolean faded = false;

    public ToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.TRANSPARENT);
        // CENTER keeps the image at its own size in the middle of the view, which is what
        // drawOverlay assumes when it centers the overlay by the image's bounds.
        this.setScaleType(ScaleType.CENTER);
    }

    public void setDrawingMode(int drawingMode) {
        this.drawingMode = drawingMode;
        switch (this.drawingMode) {
            case 8 -> { // angle
                visible = com.evvalor.androideye.FeatureFlags.isEnabled(getContext(), "com.evvalor.coachseye.tool.angle");
            }
            case 1000 -> { // timer
                visible = com.evvalor.androideye.FeatureFlags.isEnabled(getContext(), "com.evvalor.coachseye.tool.timer");
            }
            case 1001 -> { // spotlight
                enabled = true;
                visible = com.evvalor.androideye.FeatureFlags.isEnabled(getContext(), "com.evvalor.coachseye.tool.spotlight");
            }
            default -> {
            }
        }
        // Resources are loaded after visible is decided and before refreshImage, which reads the
        // ids they set.
        loadToolResources();
        refreshImage();
    }

    public void setColor(Integer color) {
        // Refreshes on every call, even when the color is unchanged. The Integer is unboxed when
        // the mask is tinted, so it must not be null while the overlay shows.
        this.color = color;
        refreshImage();
    }

    public void setDisplayColor(boolean displayColor) {
        // Redraws only on a real change.
        if (this.displayColor != displayColor) {
            this.displayColor = displayColor;
            refreshImage();
        }
    }

    public void setFaded(boolean faded) {
        if (this.faded != faded) {
            this.faded = faded;
            refreshImage();
        }
    }

    private void loadToolResources() {
        switch (this.drawingMode) {
            case 0 -> setToolResources(com.evvalor.androideye.DrawableIds.tool_scribble_mask,
                                       com.evvalor.androideye.DrawableIds.tool_scribble_unselected,
                                       com.evvalor.androideye.DrawableIds.tool_scribble_overlay);
            case 1 -> setToolResources(com.evvalor.androideye.DrawableIds.tool_circle_mask,
                                       com.evvalor.androideye.DrawableIds.tool_circle_unselected,
                                       com.evvalor.androideye.DrawableIds.tool_circle_overlay);
            case 2 -> setToolResources(com.evvalor.androideye.DrawableIds.tool_line_mask,
                                       com.evvalor.androideye.DrawableIds.tool_line_unselected,
                                       com.evvalor.androideye.DrawableIds.tool_line_overlay);
            case 4 -> setToolResources(com.evvalor.androideye.DrawableIds.tool_square_mask,
                                       com.evvalor.androideye.DrawableIds.tool_square_unselected,
                                       com.evvalor.androideye.DrawableIds.tool_square_overlay);
            case 5 -> setToolResources(com.evvalor.androideye.DrawableIds.tool_arrow_mask,
                                       com.evvalor.androideye.DrawableIds.tool_arrow_unselected,
                                       com.evvalor.androideye.DrawableIds.tool_arrow_overlay);
            case 8 -> setToolResourcesWithPurchase(com.evvalor.androideye.DrawableIds.tool_angle_mask,
                                                   com.evvalor.androideye.DrawableIds.tool_angle_unselected,
                                                   com.evvalor.androideye.DrawableIds.tool_angle_overlay,
                                                   com.evvalor.androideye.DrawableIds.tool_angle_unpurchased);

            // This mode uses one pointer image as mask, unselected image and overlay.
            case 9 -> setToolResources(com.evvalor.androideye.DrawableIds.pointer_spot_touch,
                                       com.evvalor.androideye.DrawableIds.pointer_spot_touch,
                                       com.evvalor.androideye.DrawableIds.pointer_spot_touch);
            case 1000 -> setToolResourcesWithPurchase(com.evvalor.androideye.DrawableIds.tool_timer_mask,
                                                      com.evvalor.androideye.DrawableIds.tool_timer_unselected,
                                                      com.evvalor.androideye.DrawableIds.tool_timer_overlay,
                                                      com.evvalor.androideye.DrawableIds.tool_timer_unpurchased);

            case 1001 -> setToolResourcesWithPurchase(
                    com.evvalor.androideye.DrawableIds.tool_spotlight_mask,
                    com.evvalor.androideye.DrawableIds.tool_spotlight_unselected,
                    com.evvalor.androideye.DrawableIds.tool_spotlight_overlay,
                    com.evvalor.androideye.DrawableIds.tool_spotlight_unpurchased);
            // Unknown modes keep the ids and overlay from the previous mode.
            default -> {
            }
        }
    }

    private void setToolResources(int maskResId, int unselectedResId, int overlayResId) {
        // -1 marks that the tool has no unpurchased image.
        setToolResourcesWithPurchase(maskResId, unselectedResId, overlayResId, -1);
    }

    private void setToolResourcesWithPurchase(int maskResId, int unselectedResId, int overlayResId,
                                              int unpurchasedResId) {
        this.maskResId = maskResId;
        this.unselectedResId = unselectedResId;
        overlayDrawable = this.getContext().getResources().getDrawable(overlayResId);
        this.unpurchasedResId = unpurchasedResId;
    }

    private void refreshImage() {
        if (!visible) {
            this.setImageResource(unpurchasedResId);
            // Clears any tint left over from the mask branch.
            this.setColorFilter(null);
        } else if (isOverlayVisible()) {
            this.setImageResource(maskResId);
            if (faded) {
                // Fading keeps the hue and cuts saturation by 60%. For example, pure red at
                // saturation 1.0 becomes 0.4, a pink.
                this.setColorFilter(lightenColor(color, 0.6f));
            } else {
                this.setColorFilter(color);
            }
        } else {
            this.setImageResource(unselectedResId);
            this.setColorFilter(null);
        }

        if (faded) {
            // Applies in all three branches, so a faded unpurchased or unselected image is also
            // half transparent.
            this.setAlpha(0.5f);
        } else {
            this.setAlpha(1.0f);
        }
    }

    /**
     * Scales HSV saturation by (1 - factor). A saturation of 0.5 with factor 0.6 becomes 0.2, and
     * a saturation of 0 stays 0.
     */
    private int lightenColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] -= hsv[1] * factor;
        return Color.HSVToColor(hsv);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image is drawn first so that the overlay lands on top of it.
        super.onDraw(canvas);

        // The overlay appears only with the tinted mask, and not before setDrawingMode has loaded
        // a drawable.
        if (!isOverlayVisible() || overlayDrawable == null) {
            return;
        }

        drawOverlay(overlayDrawable, canvas);
    }

    private void drawOverlay(Drawable drawable, Canvas canvas) {
        // The overlay is sized to the current image's bounds so it matches the mask.
        Rect bounds = this.getDrawable().getBounds();
        drawable.setBounds(0, 0, bounds.width(), bounds.height());
        canvas.save();
        // Centers the same way CENTER scaling does. A 100-pixel-wide view with a 60-pixel image
        // gives left = 20.
        int left = (this.getWidth() - bounds.width()) / 2;
        int top = (this.getHeight() - bounds.height()) / 2;
        canvas.translate(left, top);
        drawable.draw(canvas);
        // Undoes the translate so later drawing on the canvas is not shifted.
        canvas.restore();
    }

    private boolean isOverlayVisible() {
        return displayColor && enabled;
    }
}
