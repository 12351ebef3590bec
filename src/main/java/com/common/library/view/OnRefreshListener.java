package com.common.library.view;

/**
 * Callbacks of {@link XListView}: a pull down (or refresh(listener)) asks for the first page, the
 * load-more footer for the next one.
 */
public interface OnRefreshListener {

	/**
	 * The list was pulled down past its header, or refresh(listener) was called; end with
	 * XListView.stopRefresh().
	 */
	void onRefresh();

	/**
	 * The load-more footer was reached or tapped; end with XListView.stopLoadMore().
	 */
	void onLoadMore();
}
