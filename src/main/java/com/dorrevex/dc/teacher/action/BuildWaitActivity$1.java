package com.dorrevex.dc.teacher.action;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh goes back to the first page.
 */
class BuildWaitActivity$1 implements OnRefreshListener {
    final BuildWaitActivity this$0;

    BuildWaitActivity$1(BuildWaitActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // page must be reset before loadData is called.
        this.this$0.page = 1;
        this.this$0.loadData();
    }
}
