/*
 * Dismisses the given popup when run; PopupDismissListener posts it once the bubble animations
 * finish.
 */
package com.evvalor.androideye.tagpopup;

import android.widget.PopupWindow;

class PopupDismisser implements Runnable {
    PopupWindow popup;

    PopupDismisser(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.dismiss();
    }
}
