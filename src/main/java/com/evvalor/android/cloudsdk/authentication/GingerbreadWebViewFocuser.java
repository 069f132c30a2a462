/*
 * Gives the touched view focus on press or release when it lacks focus, and returns false so the
 * view still handles the touch itself.
 */
package com.evvalor.android.cloudsdk.authentication;

import android.view.MotionEvent;
import android.view.View;

public class GingerbreadWebViewFocuser implements View.OnTouchListener {
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
        }
        return false;
    }
}
