// Stand-in for TurboRecyclerViewHelper's BaseTurboAdapter (cc.solart.turbo; library not served):
// a RecyclerView adapter over a List<T>. Subclasses create rows in onCreateItemViewHolder and bind
// one item in onBindViewHolder(VH, T). The adapter also shows an empty view while the list is
// empty, shows footer views after the rows, and reports row clicks to OnItemClickListeners.
package cc.solart.turbo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTurboAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type of the empty-view row and of footer rows. Such a row is a FrameLayout into which
     * the adapter's own view is moved at bind time. App view types are small, so this one cannot
     * collide with them.
     */
    private static final int TYPE_EXTRA_VIEW = Integer.MIN_VALUE;

    protected Context mContext;
    protected List<T> mData;

    private final LayoutInflater inflater;
    private View emptyView;
    private final List<View> footerViews = new ArrayList<View>();
    private final List<OnItemClickListener> itemClickListeners = new ArrayList<OnItemClickListener>();

    public BaseTurboAdapter(Context context) {
        this(context, null);
    }

    /** The given list is used as the adapter's data list, not copied. */
    public BaseTurboAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
        inflater = LayoutInflater.from(context);
    }

    /** Creates the holder for a data row of the given view type. */
    protected abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /** Binds one data item to its row. */
    protected abstract void onBindViewHolder(VH holder, T item);

    /** View type of the data row at this position. Override for several row kinds. */
    protected int getItemType(int position) {
        return 0;
    }

    /** Inflates a row layout against the RecyclerView without attaching it. */
    protected View inflateItemView(int layoutResId, ViewGroup parent) {
        return inflater.inflate(layoutResId, parent, false);
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /** Appends the items at the end of the list and shows them. */
    public void addData(List<T> data) {
        boolean wasEmptyShown = isEmptyViewShown();
        int start = mData.size();
        mData.addAll(data);
        if (wasEmptyShown) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, data.size());
        }
    }

    /** Appends one item at the end of the list and shows it. */
    public void add(T item) {
        boolean wasEmptyShown = isEmptyViewShown();
        mData.add(item);
        if (wasEmptyShown) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(mData.size() - 1);
        }
    }

    /** This stand-in has no header views, so data rows start at adapter position 0. */
    public int getHeaderViewCount() {
        return 0;
    }

    /**
     * Adds a footer row after the data rows. A footer that is already added stays where it is; it
     * is a live view, so changes made to it show without a rebind.
     */
    public void addFooterView(View footer) {
        if (footerViews.contains(footer)) {
            return;
        }
        footerViews.add(footer);
        notifyItemInserted(getDataRowCount() + footerViews.size() - 1);
    }

    public void removeFooterView(View footer) {
        int index = footerViews.indexOf(footer);
        if (index >= 0) {
            footerViews.remove(index);
            notifyItemRemoved(getDataRowCount() + index);
        }
    }

    /** The view is shown as the only data row while the data list is empty. */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    private boolean isEmptyViewShown() {
        return emptyView != null && mData.isEmpty();
    }

    /** Rows before the footers: the data items, or the empty view when there are none. */
    private int getDataRowCount() {
        return isEmptyViewShown() ? 1 : mData.size();
    }

    @Override
    public int getItemCount() {
        return getDataRowCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mData.size() && !isEmptyViewShown()) {
            return getItemType(position);
        }
        return TYPE_EXTRA_VIEW;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EXTRA_VIEW) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(container);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_EXTRA_VIEW) {
            int dataRows = getDataRowCount();
            showInContainer((FrameLayout) holder.itemView,
                    position < dataRows ? emptyView : footerViews.get(position - dataRows));
            return;
        }
        if (!itemClickListeners.isEmpty()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getLayoutPosition() - getHeaderViewCount();
                    if (index < 0 || index >= mData.size()) {
                        return;
                    }
                    for (OnItemClickListener listener : new ArrayList<OnItemClickListener>(itemClickListeners)) {
                        listener.onItemClick(holder, index);
                    }
                }
            });
        }
        onBindViewHolder((VH) holder, mData.get(position));
    }

    /**
     * Moves the empty view or a footer into the row's container, taking it out of any container
     * it was shown in before. The row takes the view's own height setting (e.g. match_parent).
     */
    private static void showInContainer(FrameLayout container, View content) {
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        ViewGroup.LayoutParams rowParams = container.getLayoutParams();
        rowParams.height = contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(rowParams);
        if (content.getParent() == container) {
            return;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        container.removeAllViews();
        container.addView(content);
    }
}
