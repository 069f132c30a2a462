package com.evvalor.androideye.tagpopup;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/**
 * An {@link AnimationSet} subclass that runs animations one after the other, in the
 * order they were added, instead of overlapping them.
 */
public class ChainedAnimationSet extends AnimationSet {

    /**
     * Needs at least one animation, because setDuration divides the duration by their count.
     */
    public ChainedAnimationSet(Animation... animations) {
        super(false);
        for (Animation animation : animations) {
            addAnimation(animation);
        }
        setDuration(getDuration());
    }

    @Override
    public void setDuration(long durationMillis) {
        // The integer split drops the remainder: 1000 ms over 3 animations gives 333 ms each, at
        // offsets 0, 333 and 666.
        long each = durationMillis / getAnimations().size();
        long cumulative = 0;

        for (Animation animation : getAnimations()) {
            animation.setStartOffset(cumulative);
            animation.setDuration(each);
            cumulative += each;
        }
    }
}
