/*
 * While a GestureDetector is set, every touch goes first to the grid and then to the detector, and
 * the grid's own item clicks are swallowed by performItemClick returning true. The constructor
 * installs a detector over GalleryGestureListener, which gets this view; setGestureDetector(null)
 * brings back plain GridView behaviour. selectionHandler is only stored here.
 */
package com.evvalor.androideye.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.evvalor.androideye.gallery.SelectionHandler;
import com.evvalor.utilities.DebugLog;

/**
 * Grid view that passes touches to a gesture detector and ignores selection
 * changes while the grid itself handles a touch.
 */
public class GalleryGridView extends GridView {
    GestureDetector gestureDetector;
    SelectionHandler selectionHandler;

    private boolean selectionAllowed = true;

    public GalleryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setGestureDetector(new GestureDetector(context, new GalleryGestureListener(this)));
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // The flag is false only while super.onTouchEvent runs, so setSelection and
            // setItemChecked calls made during it are dropped, while calls made from the detector
            // afterwards go through.
            selectionAllowed = false;
            boolean listResult = super.onTouchEvent(event);
            selectionAllowed = true;
            // Both handlers always see the event, and the touch counts as consumed if either one
            // reports it.
            boolean gestureResult = gestureDetector.onTouchEvent(event);
            return listResult || gestureResult;
        }
        return super.onTouchEvent(event);
    }

    public void setSelectionHandler(SelectionHandler handler) {
        selectionHandler = handler;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (gestureDetector == null) {
            return super.performItemClick(view, position, id);
        } else {
            return true;
        }
    }

    @Override
    public void setSelection(int position) {
        // Each call is logged, including ones the flag then drops.
        DebugLog.debug(this, "setSelection: %d", position);
        if (selectionAllowed) {
            super.setSelection(position);
        }
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        DebugLog.debug(this, "setItemChecked: %d %s", position, Boolean.toString(value));
        if (selectionAllowed) {
            super.setItemChecked(position, value);
        }
    }

}
