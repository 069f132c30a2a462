/*
 * A strip of five drawing-tool buttons that tracks the selected tool and opens a color picker
 * popup for it. Tapping an unselected button selects it and reports its tool id to the
 * IndexListener. Tapping the selected button, or long-pressing any button, shows a
 * ColorPickerPopup; the chosen color is saved per tool and applied as a tint to the selected icon.
 * activeColorPickerId records whose picker is open and is cleared on selection or dismissal. Tool
 * ids double as view tags, which is how an id is mapped back to its button.
 */
package com.evvalor.androideye.critique;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.pickers.ColorPickerListener;
import com.evvalor.androideye.pickers.ColorPickerPopup;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.utilities.ViewGroupIterator;
import com.evvalor.widget.ColorFilters;
import com.evvalor.widget.drawingobject.ToolColorPrefs;

public class ToolPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener,
        ColorPickerListener {
    /**
     * Receives the tool id of each tool the user selects; may be null.
     */
    IndexListener listener;

    /** The identifier of the tool whose color picker is showing, or null if none */
    private Integer activeColorPickerId = null;

    /**
     * One instance is shared by every button; weight 1 gives each button an equal share of the
     * spare space.
     */
    LinearLayout.LayoutParams toolLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1
            );
    public ToolPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Buttons are added in the order 4, 1, 2, 5, 0, so the on-screen order differs from
        // tool-id order.
        addToolButton(4,
                DrawableIds.tool_square_mask,
                DrawableIds.tool_square_unselected,
                DrawableIds.tool_square_overlay);
        addToolButton(1,
                DrawableIds.tool_circle_mask,
                DrawableIds.tool_circle_unselected,
                DrawableIds.tool_circle_overlay);
        addToolButton(2, 
                DrawableIds.tool_line_mask, 
                DrawableIds.tool_line_unselected, 
                DrawableIds.tool_line_overlay);

        addToolButton(5, 
                DrawableIds.tool_arrow_mask, 
                DrawableIds.tool_arrow_unselected, 
                DrawableIds.tool_arrow_overlay);

        addToolButton(0, 
                DrawableIds.tool_scribble_mask, 
                DrawableIds.tool_scribble_unselected, 
                DrawableIds.tool_scribble_overlay);
    }

    void addToolButton(int index, int mask, int unselected, int overlay) {
        ToolButton button = new ToolButton(getContext(), null, index, mask, unselected, overlay);
        addView(button, toolLayoutParams);
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        // The tag is an Integer equal to the id, which findViewWithTag matches with equals.
        button.setTag(index);
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    ToolButton findToolButton(int toolNumber) {
        // Returns null when no button carries that id.
        return (ToolButton) findViewWithTag(toolNumber);
    }

    public void setDrawingMode(int mode) {
        // Changes the selection without notifying the listener; only onToolSelected reports to it.
        setActiveTool(findToolButton(mode));
    }

    public void setActiveTool(ToolButton tool) {
        // Only the matching child ends up selected; a null tool deselects every child. Each
        // setSelected call also swaps the icon and its tint.
        for (View child : new ViewGroupIterator(this)) {
            child.setSelected(tool == child);
        }
    }

    public void onToolSelected(ToolButton tool) {
        // A new selection drops any record of an open picker.
        activeColorPickerId = null;
        setActiveTool(tool);
        if (listener != null) {
            listener.onIndex(tool.toolId);
        }
    }

    public boolean showPickerFor(int toolId) {
        return showPicker(findToolButton(toolId));
    }

    public boolean showPicker(ToolButton tool) {

        int[] location = new int[2];
        tool.getLocationOnScreen(location);

        int gravity = Gravity.LEFT;
        // The popup is offset horizontally by the strip's width, so it sits beside the strip, and
        // vertically from the button's top on screen.
        int xOffset = getWidth();
        int yOffset = location[1];

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the popup is measured from the right edge instead, with the same width
            // offset.
            gravity = Gravity.RIGHT;
            xOffset = getWidth();
        }

        ColorPickerPopup popup = new ColorPickerPopup(getContext(), this, tool.toolId);
        popup.setWidth(LayoutParams.WRAP_CONTENT);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // Makes the popup take input focus while it is shown.
        popup.setFocusable(true);

        int buttonTop = tool.getHeight() / 2;
        int popupSize = DisplayUtils.dpToPx(getContext(), ColorPickerPopup.ballSize) + 2
                * DisplayUtils.dpToPx(getContext(), ColorPickerPopup.padding);
        // Centers the popup on the button's vertical middle. For an 80 px button and a 60 px
        // popup, popupTop = 40 - 30 = 10, so the popup starts 10 px below the button's top.
        int popupTop = buttonTop - popupSize / 2;
        popup.showAtLocation(this, Gravity.TOP | gravity, xOffset, yOffset + popupTop);
        activeColorPickerId = tool.toolId;
        // Always true once the popup is shown; onLongClick passes this back as the event being
        // consumed.
        return true;
    }

    @Override
    public void onSelected(int toolId, int color) {
        // The color is saved first so that setSelected reads the new value when it re-tints the
        // button.
        ToolColorPrefs.saveColor(getContext(), toolId, color);
        setActiveTool(findToolButton(toolId));
    }

    @Override
    public void onDismissed() {
        activeColorPickerId = null;
    }

    @Override
    public void onClick(View v) {
        if (isEnabled()) {
            // A second tap on the selected tool opens its picker instead of selecting it again.
            if (v.isSelected()) {
                showPicker((ToolButton) v);
            } else {
                onToolSelected((ToolButton) v);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (isEnabled()) {
            // A long press selects the tool first if needed, so the picker always belongs to the
            // selected tool.
            if (v.isSelected() == false) {
                onToolSelected((ToolButton) v);
            }
            Analytics.logEvent(Analytics.critiqueratorLongPress);
            return showPicker((ToolButton) v);
        }
        // While the strip is disabled, long presses are not consumed.
        return false;
    }

    public boolean hasActiveColorPicker() {
        return activeColorPickerId != null;
    }

    public int getActiveColorPicker() {
        // Call only when hasActiveColorPicker is true; unboxing a null id throws
        // NullPointerException.
        return activeColorPickerId;
    }

    /**
     * Shows one of two icons depending on its selected state. When selected, the icon is tinted
     * with the tool's saved color and an overlay is drawn over it.
     */
    public static class ToolButton extends ImageView
    {
        /* package private */ int toolId;
        private int selectedIconRes;
        private int unselectedIconRes;

        private Drawable overlayDrawable;

        public ToolButton(Context context, AttributeSet attrs, int toolNumber, int selectedIconResource, int unselectedIconResource, int overlayDrawableId) {
            super(context, attrs);
            toolId = toolNumber;
            selectedIconRes = selectedIconResource;
            unselectedIconRes = unselectedIconResource;
            setScaleType(ImageView.ScaleType.CENTER);
            // Runs after toolId and both icon ids are assigned, because setSelected reads them.
            setSelected(false);
            overlayDrawable = getContext().getResources().getDrawable(overlayDrawableId);
        }

        @Override
        public void onDraw( Canvas canvas)
        {
            super.onDraw( canvas);
            if( isSelected())
            {
                // The overlay is drawn only in the selected state, on top of the icon.
                drawOverlay( overlayDrawable, canvas);
            }
        }

        private void drawOverlay( Drawable overlayDrawable, Canvas canvas)
        {
            // The overlay takes the size of the current icon and is translated to the view's
            // center, matching the centered scale type. save and restore keep the translation from
            // affecting later drawing.
            Rect bounds = getDrawable().getBounds();
            overlayDrawable.setBounds(0,0,bounds.width(),bounds.height());
            canvas.save();
            canvas.translate((getWidth() - bounds.width()) / 2, (getHeight() - bounds.height()) / 2);
            overlayDrawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (selected) {
                setImageResource(selectedIconRes);
                int rgb = ToolColorPrefs.getSavedColor(getContext(), toolId);
                // A multiply filter with the saved color tints the selected icon.
                setColorFilter(ColorFilters.multiplyFilter(rgb));
            }
            else {
                setImageResource(unselectedIconRes);
                // Clearing the filter lets unselected icons keep their own colors.
                setColorFilter(null);
            }
        }
    }
}
