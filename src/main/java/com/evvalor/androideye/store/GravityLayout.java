package com.evvalor.androideye.store;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

/**
 * Places a child at its measured size inside the parent's bounds, inset by a percentage of the
 * parent's size on each side, at the set gravity.
 */
public class GravityLayout {
    private final int leftPercent;
    private final int topPercent;
    private final int rightPercent;
    private final int bottomPercent;
    private int gravity = Gravity.TOP | Gravity.LEFT;

    public GravityLayout(int leftPercent, int topPercent, int rightPercent, int bottomPercent) {
        this.leftPercent = leftPercent;
        this.topPercent = topPercent;
        this.rightPercent = rightPercent;
        this.bottomPercent = bottomPercent;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Lays out child inside the bounds l, t, r, b.
     */
    public void layoutChild(View child, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        Rect container = new Rect(l + width * leftPercent / 100, t + height * topPercent / 100,
                r - width * rightPercent / 100, b - height * bottomPercent / 100);
        Rect out = new Rect();
        Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), container, out);
        child.layout(out.left, out.top, out.right, out.bottom);
    }
}
