package com.dorrevex.dc.teacher.adapter;

import android.support.v4.app.Fragment;

/**
 * One tab of a TabPagerAdapter: its title (shown by the tab strip) and its fragment.
 */
public class TabItem {
    public String title;
    public Fragment fragment;
}
