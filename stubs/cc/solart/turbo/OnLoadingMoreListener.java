// Stand-in for TurboRecyclerViewHelper's OnLoadingMoreListener (cc.solart.turbo; library not
// served): the listener TurboRecyclerView calls when the list is scrolled to its end. It is an
// OnLoadMoreListener, so the same object can also be given to an adapter.
package cc.solart.turbo;

public interface OnLoadingMoreListener extends OnLoadMoreListener {
}
