/*
 * Animates every child bubble of a TagBubbles view toward a target view, retrying until the
 * bubbles exist.
 */
package com.evvalor.androideye.tagpopup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.evvalor.androideye.views.TagBubbles;
import com.evvalor.utilities.Preconditions;
import com.evvalor.utilities.ViewGroupIterator;

class BubbleAnimator implements Runnable {
    TagBubbles bubbles;
    Animation.AnimationListener listener;
    Context context;
    View target;

    BubbleAnimator(Context context, TagBubbles bubbles, Animation.AnimationListener listener, View target) {
        // Context is not checked; the other three arguments must be non-null.
        Preconditions.checkNotNull(bubbles, "Invalid Tag Bubbles");
        Preconditions.checkNotNull(listener, "Invalid AnimationListener");
        Preconditions.checkNotNull(target, "Invalid target view");
        this.context = context;
        this.bubbles = bubbles;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public void run() {
        // The bubbles may not have been added when this first runs. The task reposts itself on the
        // bubbles view every 500 ms until children exist, with no limit on retries.
        if (bubbles.getChildCount() == 0) {
            bubbles.postDelayed(this, 500L);
        } else {
            // Each bubble gets its own random path but shares one listener, the class-wide
            // interpolator and a 1000 ms duration, so one PopupDismissListener counts every
            // bubble.
            for (View view : new ViewGroupIterator(bubbles)) {
                RandomTransitionSet transition = new RandomTransitionSet(context, view, target);
                transition.setAnimationListener(listener);
                transition.setInterpolator(TagBubblePopup.interpolator);
                transition.setDuration(1000);
                view.startAnimation(transition);
            }
        }
    }
}
