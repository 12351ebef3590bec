/*
 * Load-more handler for DZClassInformListActivity. It bumps the shared page counter before calling
 * getData, so the fetch reads the next page; for example, page 2 becomes 3.
 */
package com.dorrevex.dc.teacher.action;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

class InformListLoadMoreListener implements OnLoadmoreListener {

    final DZClassInformListActivity activity;

    InformListLoadMoreListener(DZClassInformListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        activity.page++;
        activity.getData();
    }
}
