package com.dorrevex.dc.teacher.view.swipe.menu;

/**
 * Fills the swipe menu of a list row.
 */
public interface SwipeMenuCreator {

    /**
     * @param menu the row's empty menu
     */
    void create(SwipeMenu menu);
}
