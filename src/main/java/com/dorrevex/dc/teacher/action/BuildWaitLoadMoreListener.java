/*
 * Load-more handler for BuildWaitActivity: it advances the activity's shared page counter and then
 * asks the activity to load.
 */
package com.dorrevex.dc.teacher.action;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

class BuildWaitLoadMoreListener implements OnLoadmoreListener {
    final BuildWaitActivity activity;

    BuildWaitLoadMoreListener(BuildWaitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Incremented before loadData, so that call already sees the next page; page 2 becomes 3.
        ++this.activity.page;
        this.activity.loadData();
    }
}
