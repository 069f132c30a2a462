/*
 * Counts running animations and posts a PopupDismisser once they have all ended, so one listener
 * can close the popup after many bubble animations.
 */
package com.evvalor.androideye.tagpopup;

import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.evvalor.utilities.AnimationListenerAdapter;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.Preconditions;
import com.evvalor.utilities.Tracer;

public class PopupDismissListener extends AnimationListenerAdapter {
    PopupWindow popup;
    /**
     * Animations started minus animations ended. Three bubbles starting make it 3, and the third
     * end brings it back to 0 and posts the dismissal.
     */
    private int depth = 0;

    public PopupDismissListener(PopupWindow popup) {
        Preconditions.checkNotNull(popup, "Invalid Popup");
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        depth++;
        DebugLog.debug(this, "onAnimationStart: %d", depth);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        depth--;
        DebugLog.debug(this, "onAnimationEnd: %d", depth);
        // Using <= rather than == also posts when an end arrives without a counted start.
        if (depth <= 0) {
            Tracer.post(new PopupDismisser(popup));
        }
    }
}
