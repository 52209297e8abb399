// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry serves. Written from
// this project's callers only: pull to refresh. A downward drag that starts while the content cannot scroll
// up pulls the content down; released past a threshold it stays down and onRefresh is called until
// finishRefreshing(). startRefresh() refreshes without a drag. Pull-up load more is not offered.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final float headHeight;
    private final int touchSlop;
    private RefreshListenerAdapter refreshListener;
    private boolean refreshing;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headHeight = 60 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Accepted; pull-up load more is not offered, so there is nothing to switch. */
    public void setEnableLoadmore(boolean enable) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        pullContent(headHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        pullContent(0);
    }

    private void pullContent(float distance) {
        if (getChildCount() > 0) {
            // This stub moves the content at once, with no animation and nothing drawn in the gap
            // above it. The library animates the pull and its return and shows a header view in
            // that gap.
            getChildAt(0).setTranslationY(distance);
        }
    }

    private boolean canContentScrollUp() {
        View content = getChildAt(0);
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return !refreshing && event.getY() - downY > touchSlop && !canContentScrollUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        // The content follows half the finger's way down, at most twice the refresh threshold.
        float pulled = Math.max(0, Math.min((event.getY() - downY) / 2, headHeight * 2));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pullContent(pulled);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= headHeight) {
                    startRefresh();
                } else {
                    pullContent(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pullContent(0);
                return true;
        }
        return false;
    }
}
