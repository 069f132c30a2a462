/*
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library (served only as sources,
 * with no classes), with the members the app calls. Written from the app's calls: a vertical
 * layout holding a header line above a refreshable view. Pulling the view down from its top past
 * a threshold and letting go, or calling setRefreshing, enters the refreshing state and tells the
 * OnRefreshListener; onRefreshComplete leaves it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** Told when the user pulls to refresh, or when setRefreshing is called. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context);
        addRefreshableView(refreshableView);
    }

    /** Builds the view that scrolls and gets refreshed. */
    protected abstract T createRefreshableView(Context context);

    /** True when the refreshable view shows its top, so a pull down may start. */
    protected abstract boolean isReadyForPull();

    /** Adds the refreshable view below the header; subclasses may wrap it first. */
    protected void addRefreshableView(T view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Enters the refreshing state, shows the header and tells the listener. The header is shown
     * whether or not doScroll is set.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefreshing();
        }
    }

    /** Leaves the refreshing state and hides the header. */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        header.setVisibility(GONE);
    }

    private void startRefreshing() {
        refreshing = true;
        header.setText("Loading\u2026");
        header.setPadding(0, 0, 0, 0);
        header.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull() && event.getY() - downY > touchSlop) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return false;
        }
        int distance = (int) Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setText(distance >= threshold ? "Release to refresh" : "Pull to refresh");
                header.setPadding(0, distance, 0, 0);
                header.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (distance >= threshold) {
                    startRefreshing();
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }
}
