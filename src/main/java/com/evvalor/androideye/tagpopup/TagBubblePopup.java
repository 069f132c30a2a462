/*
 * Plays the tag bubble animation over a grid. When run, it opens a popup covering the anchor. For
 * each recording whose cell is on screen, it adds a layer of bubbles for the given tags and sends
 * them flying to that cell. One PopupDismissListener is shared by all the animations, so the popup
 * closes after they end. If no recording has a visible cell, the popup closes at once.
 */
package com.evvalor.androideye.tagpopup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.tag.NonSystemTagPredicate;
import com.evvalor.androideye.views.TagBubbles;

import java.util.Collection;

public class TagBubblePopup implements Runnable {

    Context context;
    View anchor;
    Collection<String> tags;
    PopupWindow popup;
    Collection<Recording> recordings;
    GridView gridView;
    PopupDismissListener dismissListener;
    /**
     * Animation interpolator to use for tagging bubble animations.
     */
    static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public TagBubblePopup(Context context, View anchor, GridView gridView, Collection<String> tags, Collection<Recording> recordings) {
        this.context = context;
        this.anchor = anchor;
        this.tags = tags;
        this.recordings = recordings;
        this.gridView = gridView;
    }

    @Override
    public void run() {
        RelativeLayout layout = new RelativeLayout(context);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int width = anchor.getWidth();
        int height = anchor.getHeight();
        // The popup matches the anchor's size and screen position. Clipping is disabled so the
        // window may extend past the screen edges.
        popup = new PopupWindow(layout, width, height);
        popup.setClippingEnabled(false);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);

        dismissListener = new PopupDismissListener(popup);

        View view = null;
        boolean hadRecordings = false;
        for (Recording rec : recordings) {
            // Grid cells must be tagged with their Recording. Cells scrolled out of view are not
            // found, and their recording is skipped.
            view = gridView.findViewWithTag(rec);
            if (view != null) {
                hadRecordings = true;
                if (false) {
                    view = null;
                }
                TagBubbles bubbles = new TagBubbles(context, null);
                // Clearing the layout transition stops the container from animating the bubbles as
                // they are added.
                bubbles.setLayoutTransition(null);
                bubbles.setTagEnabledFilter(new NonSystemTagPredicate());
                bubbles.setTags(tags);
                // Each found recording stacks another full-size layer showing the same tags.
                layout.addView(bubbles, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                // Runs immediately rather than being posted; BubbleAnimator itself polls until the
                // new layer has bubbles.
                new BubbleAnimator(context, bubbles, dismissListener, view).run();
            }
        }
        // With no animation started, the listener would never see an end and would never dismiss
        // the popup, so it is closed here.
        if (!hadRecordings) {
            popup.dismiss();
        }
    }
}
