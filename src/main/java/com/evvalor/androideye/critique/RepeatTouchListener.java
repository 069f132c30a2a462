package com.evvalor.androideye.critique;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.evvalor.androideye.ViewIds;

/**
 * Repeats undo or redo while the button is held, shortening the delay between
 * repeats down to a minimum.
 */
class RepeatTouchListener implements View.OnTouchListener {
    final CritiqueActivity activity;

    RepeatTouchListener(CritiqueActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        // DOWN falls through to MOVE, so the first press acts immediately.
        case MotionEvent.ACTION_DOWN:

        case MotionEvent.ACTION_MOVE:
            // Only the redo button redoes; any other view undoes.
            ImageButton redo = (ImageButton)activity.findViewById(ViewIds.redoToolButton);
            boolean isRedo = (v == redo);
            if (isRedo) {
                activity.redo();
            } else {
                activity.undo();
            }
            // The delay halves on each event down to a floor of 100: 500, 250, 125, then 100.
            activity.wipeDelay = Math.max(100, activity.wipeDelay / 2);
            break;
        case MotionEvent.ACTION_UP:
            // reset wipeDelay for next hold
            activity.wipeDelay = 500;
            break;
        default:
            break;
        }
        // Every event is consumed.
        return true;
    }
}
