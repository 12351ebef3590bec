/*
 * Holds the look of one swipe-menu button as plain settable fields with no checks; the icon is
 * loaded from a resource id at set time through the stored context.
 */
package com.dorrevex.dc.teacher.view.swipe.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, width in pixels and icon.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    /**
     * Stays 0 until setWidth is called.
     */
    private int width;
    private Drawable icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setIcon(int resId) {
        // Id 0 clears the icon, since Android never assigns 0 to a resource; any other id is
        // loaded now.
        this.icon = resId == 0 ? null : context.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }
}
