// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface (com.scwang.smartrefresh.layout.api;
// library not served): what a refresh layout offers its users, and what its listeners receive.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Ends the refreshing state entered by a pull down. */
    RefreshLayout finishRefresh();

    /** Ends the loading state entered by a pull up. */
    RefreshLayout finishLoadmore();
}
