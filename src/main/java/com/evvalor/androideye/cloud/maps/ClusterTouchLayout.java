package com.evvalor.androideye.cloud.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class ClusterTouchLayout extends RelativeLayout {
    final ClusteringMapFragment fragment;

    public ClusterTouchLayout(ClusteringMapFragment owner, Context context) {
        super(context);
        this.fragment = owner;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Only observes touches. Down pauses camera-driven refreshes and up or cancel resumes them, then
        // super decides, so children still receive events. The controller is null until the map is
        // set up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (fragment.clusterController != null)
                    fragment.clusterController.pause();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (fragment.clusterController != null)
                    fragment.clusterController.resume();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
