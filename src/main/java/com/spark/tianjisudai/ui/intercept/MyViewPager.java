/*
 * Extends ViewPager with a switch: when it is off, onInterceptTouchEvent returns false, so touches
 * go to the children instead of starting a page drag.
 */
package com.spark.tianjisudai.ui.intercept;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose interception of touch events can be switched off, so that a child can take
 * horizontal drags.
 */
public class MyViewPager extends ViewPager {

    private boolean intercept = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false: the pager no longer intercepts touches; true (the default): normal paging.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, the pager's own interception logic does not run at all for
        // an event while intercept is false.
        return intercept && super.onInterceptTouchEvent(ev);
    }
}
