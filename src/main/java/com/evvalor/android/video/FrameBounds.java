package com.evvalor.android.video;

import android.graphics.RectF;

/**
 * Where the video frame lies on the screen, in pixels, when a tracked object is told of a new
 * time or path point.
 */
public class FrameBounds extends RectF {
}
