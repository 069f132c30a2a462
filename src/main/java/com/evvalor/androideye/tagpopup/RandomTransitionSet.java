/*
 * Builds the animation that shrinks one tag bubble while moving it onto the centre of a target
 * view. The constructor pairs a scale from full size to nothing with a movement picked at random
 * by createTransition. The movement is either a straight diagonal or two legs along one axis at a
 * time, in either order. The offsets come from both views' on-screen positions at construction
 * time.
 */
package com.evvalor.androideye.tagpopup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.evvalor.utilities.DebugLog;

import java.util.Random;

public class RandomTransitionSet extends AnimationSet {
    /**
     * Each instance has its own Random, so the bubbles in one popup choose their paths
     * independently.
     */
    Random random = new Random();

    public RandomTransitionSet(Context context, View view, View target) {
        // true makes the children share this set's interpolator, which BubbleAnimator sets; the
        // scale and the movement run at the same time.
        super(true);
        // This constructor scales about the view's top-left corner, so that corner lands on the
        // offset point as the bubble shrinks.
        addAnimation(new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f));
        addAnimation(createTransition(view, target));
    }

    public Animation createTransition(View tagBubble, View anchor) {

        // Yields 0, 1 or 2; 0 falls through to the straight translation in default.
        int transitionType = random.nextInt(3);

        final int offsetX = horizontalOffset(tagBubble, anchor);
        final int offsetY = verticalOffset(tagBubble, anchor);
        DebugLog.debug(this, "Target: %d, %d [%s]", offsetX, offsetY, anchor.toString());

        Animation animation;

        switch (transitionType) {
            case 1:
                // Vertical leg, then horizontal leg. ChainedAnimationSet splits any duration it is
                // given evenly, so 1000 ms gives two 500 ms legs, the second offset by 500 ms.
                animation = new ChainedAnimationSet(
                        new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.ABSOLUTE, offsetY),
                        new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.ABSOLUTE, offsetX,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f)
                );
                break;
            case 2:
                // Horizontal leg first, then vertical.
                animation = new ChainedAnimationSet(
                        new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.ABSOLUTE, offsetX,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f),
                        new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.ABSOLUTE, offsetY)
                );
                break;
            case 0:
        default:
            // Moves on both axes at once.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.ABSOLUTE, offsetX,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.ABSOLUTE, offsetY);
                break;
        }
        return animation;
    }

    /**
     * Return the horizontal offset to translate the given view to a position centered on the
     * target.
     */
    private int horizontalOffset(View view, View target) {
        int[] sourceLocation = new int[2];
        int[] targetLocation = new int[2];
        view.getLocationOnScreen(sourceLocation);
        target.getLocationOnScreen(targetLocation);
        // Moves the view's left edge to the target's horizontal centre. A target at x 400 with
        // width 100 and a bubble at x 150 gives 400 + 50 - 150 = 300. Integer division drops half
        // a pixel on odd widths.
        return targetLocation[0] + target.getWidth()/2 - sourceLocation[0];
    }

    /**
     * Return the vertical offset to translate the given view to a position centered on the
     * target.
     */
    private int verticalOffset(View view, View target) {
        int[] sourceLocation = new int[2];
        int[] targetLocation = new int[2];
        view.getLocationOnScreen(sourceLocation);
        target.getLocationOnScreen(targetLocation);
        // The same calculation on the vertical axis, using the target's height.
        return targetLocation[1] + target.getHeight()/2 - sourceLocation[1];
    }
}
