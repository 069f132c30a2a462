/*
 * Makes one view per adapter item, sets them side by side in a single row and scrolls the row
 * sideways. An adapter change or data change calls rebuild, which empties the row and scrolls back
 * to 0. The next onMeasure calls populate to make the views again, and onLayout places them and
 * records contentWidth. Drags and flings go through the GestureDetector and clampScroll, which
 * keep scrollX between 0 and getMaxScroll. A fling is carried on frame by frame in computeScroll.
 */
package com.evvalor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that lays its items out in one row and scrolls sideways by drag or fling. It makes one
 * view per item when the adapter is set or changes, so it suits short lists. A tap on an item
 * goes to the OnItemClickListener. The list keeps no selection.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private final int touchSlop;
    private float downX;
    /**
     * The row's width including padding, set by each onLayout; getMaxScroll reads it, so before
     * the first layout every scroll clamps to 0.
     */
    private int contentWidth;

    /**
     * Any change to the adapter's data drops every item view and scrolls back to the left edge;
     * the views are made again on the next measure.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling, and returning true lets the detector report
                // the scroll, fling or tap that follows.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a finger moving 30 px left
                // turns scrollX 100 into 130, clamped to the row.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a finger moving right must lower scrollX; the
                // fling is bounded to 0..getMaxScroll, and the posted frame starts computeScroll.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are laid out in unscrolled coordinates, so a tap at x 40 with scrollX
                // 200 hits the child that covers 240.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index is the adapter position, because populate adds one view
                        // per item in adapter order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the item at position to the left edge, as far as the row allows.
     */
    @Override
    public void setSelection(int position) {
        // Relies on the same index-equals-position rule, and does nothing before populate has made
        // the views.
        View child = getChildAt(position);
        if (child != null) {
            scrollTo(clampScroll(child.getLeft() - getPaddingLeft()), 0);
        }
    }

    private void rebuild() {
        // The requestLayout below makes the next measure call populate, which refills the emptied
        // row.
        removeAllViewsInLayout();
        scroller.forceFinished(true);
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    /**
     * Makes the item views if there are none yet.
     */
    private void populate() {
        // The child-count guard keeps repeated measure passes from making the views again; only
        // rebuild empties the row.
        if (adapter == null || getChildCount() > 0) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // The final true stops the add from requesting another layout, since this already runs
            // inside measure.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        populate();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int rowWidth = getPaddingLeft() + getPaddingRight();
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Each item is measured at its natural width, whatever the list's own width; its
            // height is limited by the list's height spec less the vertical padding.
            child.measure(getChildMeasureSpec(unspecified, 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height));
            rowWidth += child.getMeasuredWidth();
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Under an EXACTLY or AT_MOST width the list can be narrower than rowWidth, and scrolling
        // shows the surplus.
        setMeasuredDimension(resolveSize(rowWidth, widthMeasureSpec),
                resolveSize(tallest + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
        // Clamping again keeps the scroll inside a row that has shrunk.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int getMaxScroll() {
        // For example, a content width of 900 in a 400-wide view can scroll up to 500; a row
        // narrower than the view gives 0.
        return Math.max(0, contentWidth - getWidth());
    }

    private int clampScroll(int x) {
        return Math.max(0, Math.min(x, getMaxScroll()));
    }

    @Override
    public void computeScroll() {
        // This is true while a fling runs, and each frame posts the next one until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(clampScroll(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * A sideways drag past the touch slop is taken from the item under the finger.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // The detector is given the down here so that onDown stops a fling and the detector
            // knows where a drag began, even when a child takes the touch.
            downX = event.getX();
            gestures.onTouchEvent(event);
            return false;
        case MotionEvent.ACTION_MOVE:
            // Returning true sends the rest of the gesture to onTouchEvent, and the child gets a
            // cancel.
            return Math.abs(event.getX() - downX) > touchSlop;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }
}
