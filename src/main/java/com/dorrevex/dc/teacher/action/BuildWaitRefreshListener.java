/*
 * Pull-to-refresh handler for BuildWaitActivity: it resets the shared page counter to 1 and
 * reloads.
 */
package com.dorrevex.dc.teacher.action;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

class BuildWaitRefreshListener implements OnRefreshListener {
    final BuildWaitActivity activity;

    BuildWaitRefreshListener(BuildWaitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reset before loadData, so after two load-mores (page 3) a refresh loads page 1 again.
        this.activity.page = 1;
        this.activity.loadData();
    }
}
