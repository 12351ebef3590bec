package com.dorrevex.dc.teacher.view.swipe.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * The items revealed when a list row is swiped to the left, in order from left to right.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
