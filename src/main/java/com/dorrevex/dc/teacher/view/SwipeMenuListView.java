/*
 * Adds a left-swipe menu to the rows of a ListView. setAdapter wraps the given adapter in
 * MenuAdapter, which puts each row view into a MenuRow holding the content and, to its right, the
 * buttons built by the SwipeMenuCreator; the row's horizontal scroll, its offset, reveals them.
 * dispatchTouchEvent decides per gesture whether a drag is a horizontal swipe it handles itself or
 * ordinary list touch, and on release snaps the row open or shut. openRow names the single open
 * row and is cleared when that row closes, when another row is touched, when its view is reused
 * and when the adapter changes.
 */
package com.dorrevex.dc.teacher.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenu;
import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenuCreator;
import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenuItem;

import java.util.List;

/**
 * A ListView whose rows reveal a menu when swiped to the left. The menu of each row is built by the
 * SwipeMenuCreator; a tap on a menu button calls OnMenuItemClickListener.onMenuItemClick(position,
 * menu, index), and the row closes again unless that returns true. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the row's menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * NONE: gesture not yet decided; SWIPE: horizontal drag this view handles; SCROLL: vertical
     * drag left to the list for the rest of the gesture.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SCROLL = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Distance in pixels a finger must move before a drag counts as a swipe or a scroll.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState = STATE_NONE;
    /**
     * Row offset at touch down, so dragging an open row continues from its open position.
     */
    private int startOffset;
    private MenuRow touchedRow;
    private MenuRow openRow;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of the old adapter are dropped, so the open row is closed and forgotten first; a
        // null adapter stays null.
        closeOpenRow();
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.setOffset(0);
            openRow = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                touchState = STATE_NONE;
                touchedRow = null;
                // pointToPosition gives -1 off the rows and getChildAt returns null for an index
                // out of range, so no row is picked; position 12 with first visible 10 is child 2.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                // Rows without menu items are never swiped.
                if (child instanceof MenuRow && ((MenuRow) child).hasMenu()) {
                    touchedRow = (MenuRow) child;
                    startOffset = touchedRow.getOffset();
                }
                // Touching elsewhere closes the open row; touching the open row keeps it, so it
                // can be dragged shut or its buttons tapped.
                if (openRow != null && openRow != touchedRow) {
                    closeOpenRow();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The kind of gesture is decided once: a swipe needs a touched row and a
                // horizontal move beyond the slop that outweighs the vertical; a vertical move
                // beyond the slop makes it a scroll for good.
                if (touchState == STATE_NONE) {
                    if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        touchState = STATE_SWIPE;
                        // The list and the row stop what the touch started (press, scroll).
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > touchSlop) {
                        touchState = STATE_SCROLL;
                    }
                }
                if (touchState == STATE_SWIPE) {
                    // Dragging left makes dx negative and the offset larger: startOffset 0 and dx
                    // -80 give offset 80, which setOffset clamps to 0..menu width.
                    touchedRow.setOffset(startOffset - (int) dx);
                    // Returning true without calling super keeps the list from scrolling during
                    // the swipe.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == STATE_SWIPE) {
                    touchState = STATE_NONE;
                    // Past half the menu width the menu opens, otherwise it closes.
                    if (touchedRow.getOffset() > touchedRow.getMenuWidth() / 2) {
                        // With a menu 240 wide, a release at offset 130 opens it to 240, one at
                        // 100 closes it to 0.
                        touchedRow.setOffset(touchedRow.getMenuWidth());
                        openRow = touchedRow;
                    } else {
                        touchedRow.setOffset(0);
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    // The release is consumed, so no row click fires after a swipe.
                    return true;
                }
                // A gesture that was not a swipe ends here and its events reach the list as usual.
                touchState = STATE_NONE;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Wraps each row of the list's adapter together with its swipe menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is kept only when the wrapped adapter hands back the same content
            // view it was given; otherwise a new row with a fresh menu from the creator is built,
            // so the creator runs once per new row, not per position.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.getContentView(), parent);
            if (row == null || content != row.getContentView()) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(getContext(), content, menu);
            }
            // A reused row now shows another position, so it stops being the open row and starts
            // closed.
            if (row == openRow) {
                openRow = null;
            }
            // The position is stored for the menu buttons' click handler.
            row.setPosition(position);
            row.setOffset(0);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so the list recycles MenuRows only among rows of
            // the same wrapped type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * A row: the adapter's view with its menu laid out to its right, shifted left by the offset.
     */
    private class MenuRow extends ViewGroup {
        private final View contentView;
        private final LinearLayout menuView;
        private final SwipeMenu menu;
        private int menuWidth;
        private int position;

        MenuRow(Context context, View contentView, SwipeMenu menu) {
            super(context);
            this.contentView = contentView;
            this.menu = menu;
            // Each row spans the list's width and is as tall as its content.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            // The content keeps the height from its own layout params, or wraps when it has none;
            // its width fills the row.
            int contentHeight = contentParams != null ? contentParams.height : LayoutParams.WRAP_CONTENT;
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));

            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                // The menu width is the sum of the item widths; it is 0 without items, which makes
                // the row unswipeable.
                menuWidth += item.getWidth();
                menuView.addView(createItemView(context, item, i),
                        new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        private View createItemView(Context context, SwipeMenuItem item, final int index) {
            LinearLayout itemView = new LinearLayout(context);
            itemView.setGravity(Gravity.CENTER);
            if (item.getBackground() != null) {
                itemView.setBackgroundDrawable(item.getBackground());
            }
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.getIcon());
                itemView.addView(icon);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener the row always closes; position and index tell which row
                    // and which button were tapped.
                    boolean keepOpen = menuItemClickListener != null
                            && menuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        setOffset(0);
                        if (openRow == MenuRow.this) {
                            openRow = null;
                        }
                    }
                }
            });
            return itemView;
        }

        View getContentView() {
            return contentView;
        }

        boolean hasMenu() {
            return menuWidth > 0;
        }

        int getMenuWidth() {
            return menuWidth;
        }

        void setPosition(int position) {
            this.position = position;
        }

        int getOffset() {
            // The offset is the row's horizontal scroll: scrolling right by it pulls the menu,
            // laid out past the right edge, into view.
            return getScrollX();
        }

        void setOffset(int offset) {
            // Clamped to 0..menuWidth: with a menu 240 wide, 300 gives 240 and -20 gives 0.
            scrollTo(Math.max(0, Math.min(menuWidth, offset)), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Without a width limit the row takes the content's width.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = contentView.getMeasuredWidth();
            }
            int height = contentView.getMeasuredHeight();
            // The menu gets exactly its summed width and the content's height, so its buttons are
            // as tall as the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            contentView.layout(0, 0, width, height);
            // The menu sits just beyond the right edge, hidden until the offset scrolls it in.
            menuView.layout(width, 0, width + menuWidth, height);
        }
    }
}
