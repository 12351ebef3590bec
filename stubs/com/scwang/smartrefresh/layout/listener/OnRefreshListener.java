// Stand-in for SmartRefreshLayout 1.0.x's OnRefreshListener (com.scwang.smartrefresh.layout.listener;
// library not served): called when the user pulls the layout down to refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
