// Stand-in for TurboRecyclerViewHelper's OnItemClickListener (cc.solart.turbo; library not served):
// told when a data row of a BaseTurboAdapter is clicked.
package cc.solart.turbo;

import android.support.v7.widget.RecyclerView;

public interface OnItemClickListener {

    /** @param position the index of the clicked item in the adapter's data list */
    void onItemClick(RecyclerView.ViewHolder vh, int position);
}
