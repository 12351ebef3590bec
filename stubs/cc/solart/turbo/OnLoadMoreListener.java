// Stand-in for TurboRecyclerViewHelper's OnLoadMoreListener (cc.solart.turbo; library not served):
// the load-more callback. OnLoadingMoreListener extends it, so either kind can be handed to an
// adapter that takes an OnLoadMoreListener.
package cc.solart.turbo;

public interface OnLoadMoreListener {

    void onLoadingMore();
}
