package com.dorrevex.dc.teacher.view.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;

/**
 * Footer row of the load-more lists (XFooterListView, XListView): a hint text with a spinner, in a
 * content box (R.id.xlistview_footer_content) that the list shows or hides.
 */
public class LoadMoreFooterView extends LinearLayout {
    /** "查看更多": a tap or reaching the end loads the next page. */
    public static final int STATE_NORMAL = 0;
    /** "松开载入更多". */
    public static final int STATE_READY = 1;
    /** Loading: spinner shown. */
    public static final int STATE_LOADING = 2;
    /** "没有更多了": the last page is shown. */
    public static final int STATE_NOMORE = 3;

    private final View contentView;
    private final ProgressBar progressBar;
    private final TextView hintView;

    public LoadMoreFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.xlistview_footer_layout, this, true);
        contentView = findViewById(R.id.xlistview_footer_content);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * One of STATE_NORMAL (0), STATE_READY (1), STATE_LOADING (2), STATE_NOMORE (3).
     */
    public void setState(int state) {
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        switch (state) {
            case STATE_READY:
                hintView.setText(R.string.notices_footer_hint_ready);
                break;
            case STATE_LOADING:
                hintView.setText(R.string.notices_pull_hint_loading);
                break;
            case STATE_NOMORE:
                hintView.setText(R.string.notices_footer_hint_nomore);
                break;
            default:
                hintView.setText(R.string.notices_footer_hint_normal);
                break;
        }
    }

    /**
     * Space under the content box, for a list that lets the footer be pulled up.
     */
    public void setBottomMargin(int height) {
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }
}
