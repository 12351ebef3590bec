/*
 * Pull-to-refresh handler for DZClassHonorListActivity. It resets the shared page counter to 1
 * before getData, so a refresh after loading page 3 requests page 1 again.
 */
package com.dorrevex.dc.teacher.action;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

class HonorListRefreshListener implements OnRefreshListener {

    final DZClassHonorListActivity activity;

    HonorListRefreshListener(DZClassHonorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.page = 1;
        activity.getData();
    }
}
