// Stand-in for TurboRecyclerViewHelper's BaseViewHolder (cc.solart.turbo; library not served):
// a concrete RecyclerView.ViewHolder whose findViewById looks inside the item view.
package cc.solart.turbo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Finds a view inside this row's item view (callers cast the result). */
    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
