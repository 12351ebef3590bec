package com.dorrevex.dc.teacher.action;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Load-more asks for the following page.
 */
class BuildWaitActivity$2 implements OnLoadmoreListener {
    final BuildWaitActivity this$0;

    BuildWaitActivity$2(BuildWaitActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // page is raised before loadData and is not lowered here.
        ++this.this$0.page;
        this.this$0.loadData();
    }
}
