/*
 * ViewPager that catches IllegalArgumentException thrown by the base class while it decides
 * whether to intercept a touch, so gestures on the pages do not crash the view.
 */
package com.dorrevex.dc.teacher.view.photoViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 事件拦截
     * 父类抛出 IllegalArgumentException 时不拦截事件
     * @param event motion event
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the event with the child page view instead of starting a
            // swipe.
            return false;
        }
    }
}
