/*
 * Loads one news item by the id in Extras.ID and shows it in a ListView. The list's header holds
 * the title, channel, author line, HTML content and attachment list, and its rows are the
 * comments; a send button posts a new comment. Both requests go through one NewsService and come
 * back to one responseListener, which tells them apart by tag. The attachs and replys lists are
 * held by this activity and shared with their adapters, so they are changed in place and then
 * followed by notifyDataSetChanged. Content display, attachment rows, downloads and read marking
 * reuse the static helpers of NoticeShowActivity.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ReplyAdapter;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.AttachEntity;
import com.dorrevex.dc.teacher.entity.NewsEntity;
import com.dorrevex.dc.teacher.entity.ReplyEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewsService;

import java.util.ArrayList;

/**
 * One school news item with its comments, and a box to add a comment. Opened from the news list or
 * from a pushed message of type 123, both with Extras.ID (the news id; a message's id is the id of
 * its news item). Opening it marks the message of this item read and clears its notification.
 */
public class NewsShowActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * One tag per request kind. Refresh and Send check their own tag's state, and cancelling drops
     * both.
     */
    private final String TAG_NEWS_SHOW = "teacher.tag.network.TAG_NEWS_SHOW";
    private final String TAG_NEWS_REPLY = "teacher.tag.network.TAG_NEWS_REPLY";

    private NewsService newsService;
    private String newsId;

    private ListView listView;
    private TextView titleView;
    private TextView columnView;
    private TextView authorView;
    private WebView contentView;
    private TextView attachTopicView;
    private TextView replyTopicView;
    private EditText replyInput;
    private Button replySend;

    /**
     * Filled in place by showNews. The attachment adapter is built on this same list, so it is
     * cleared and refilled, never replaced.
     */
    private final ArrayList<AttachEntity> attachs = new ArrayList<AttachEntity>();
    private SingleDelegateAdapter<AttachEntity> attachAdapter;
    /**
     * Same rule as attachs. A posted comment is appended here without reloading the item.
     */
    private final ArrayList<ReplyEntity> replys = new ArrayList<ReplyEntity>();
    private ReplyAdapter replyAdapter;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        newsService = new NewsService(this);
        super.initContentView(savedInstanceState, R.layout.news_show_layout);
        setTitle(R.string.notices_news_show_title);

        // Without an id there is nothing to load, so the screen closes before any read mark or
        // request.
        newsId = getIntent().getStringExtra(ToastUtils.Extras.ID);
        if (newsId == null) {
            finish();
            return;
        }
        // Done before the load, so the message and its notification are settled even if the
        // request then fails.
        NoticeShowActivity.markMessageRead(this, newsId);

        newsService.setOnResponseResultListener(responseListener);
        loadNews();
    }

    @Override
    protected void setupViews() {
        listView = (ListView) findViewById(R.id.news_show_list);
        View header = View.inflate(this, R.layout.news_show_header_layout, null);
        // Passing false makes the header unselectable. The header still counts in
        // listView.getCount(), which the scroll after a new comment relies on.
        listView.addHeaderView(header, null, false);
        titleView = (TextView) header.findViewById(R.id.news_show_title);
        columnView = (TextView) header.findViewById(R.id.news_show_column);
        authorView = (TextView) header.findViewById(R.id.news_show_author);
        contentView = (WebView) header.findViewById(R.id.news_show_content);
        contentView.getSettings().setDefaultTextEncodingName("UTF-8");
        attachTopicView = (TextView) header.findViewById(R.id.news_show_attach_topic);
        replyTopicView = (TextView) header.findViewById(R.id.news_show_reply_topic);

        ListView attachListView = (ListView) header.findViewById(R.id.news_show_attachs);
        attachAdapter = new SingleDelegateAdapter<AttachEntity>(this, R.layout.common_attachs_list_item_layout, attachs) {
            @Override
            protected void convert(ViewHolder holder, AttachEntity attach, int position) {
                NoticeShowActivity.bindAttach(holder, attach);
            }
        };
        attachListView.setAdapter(attachAdapter);
        // Clicks on the attachment list come to onItemClick, which acts only on AttachEntity rows.
        attachListView.setOnItemClickListener(this);

        replyAdapter = new ReplyAdapter(this, replys);
        listView.setAdapter(replyAdapter);

        replyInput = (EditText) findViewById(R.id.news_show_reply_input);
        replySend = (Button) findViewById(R.id.news_show_reply_send);
        replySend.setOnClickListener(this);
    }

    private void loadNews() {
        showProgress();
        newsService.getNewsContent(TAG_NEWS_SHOW, newsId);
    }

    private void showNews(NewsEntity news) {
        titleView.setText(news.title);
        columnView.setText(news.channel);
        // A missing author or time is passed as an empty string, so the formatted line never shows
        // the word null.
        authorView.setText(getString(R.string.notices_news_author,
                news.addUsername == null ? "" : news.addUsername,
                news.addTime == null ? "" : news.addTime));
        // No content URL is passed, so a news item without HTML leaves the WebView as it was.
        NoticeShowActivity.showContent(this, contentView, news.content, null);

        attachs.clear();
        if (news.attachs != null) {
            attachs.addAll(news.attachs);
        }
        // The count is formatted even when it is zero; the next line hides the heading in that
        // case.
        attachTopicView.setText(getString(R.string.format_content_show_attachs, attachs.size()));
        attachTopicView.setVisibility(attachs.isEmpty() ? View.GONE : View.VISIBLE);
        attachAdapter.notifyDataSetChanged();

        // The comments are rebuilt from the server's copy on every load, so a refresh also
        // replaces any comments appended locally since the last load.
        replys.clear();
        if (news.replys != null) {
            replys.addAll(news.replys);
        }
        showReplys();
    }

    private void showReplys() {
        replyTopicView.setText(getString(R.string.notices_news_replys, replys.size()));
        replyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_show_reply_send) {
            // Text that is only whitespace counts as empty and is not sent.
            String text = replyInput.getText().toString().trim();
            if (text.length() == 0) {
                ToastUtils.showToast(this, R.string.notices_news_reply_empty);
                return;
            }
            // A second tap while a comment is still being posted does nothing. Send stays disabled
            // until the answer, an error or a cancel turns it back on.
            if (newsService.isFinishedRequest(TAG_NEWS_REPLY)) {
                replySend.setEnabled(false);
                showProgress();
                newsService.replyNews(TAG_NEWS_REPLY, newsId, text);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof AttachEntity) {
            NoticeShowActivity.requestDownload(this, (AttachEntity) item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_refresh) {
            // A refresh while the item is still loading is ignored rather than restarting the
            // request.
            if (newsService.isFinishedRequest(TAG_NEWS_SHOW)) {
                loadNews();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        // Both requests are dropped. Send is re-enabled here because the reply callbacks that
        // would do it may no longer come.
        newsService.cancelRequest(TAG_NEWS_SHOW);
        newsService.cancelRequest(TAG_NEWS_REPLY);
        replySend.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        if (newsService != null) {
            newsService.cancelRequest(TAG_NEWS_SHOW);
            newsService.cancelRequest(TAG_NEWS_REPLY);
        }
        super.onDestroy();
    }

    /**
     * Both requests answer here: the news item (NewsEntity) and a posted comment (ReplyEntity).
     */
    private final BaseService.SimpleResponseListener<Object> responseListener = new BaseService
            .SimpleResponseListener<Object>() {
        @Override
        public void onResponseResult(Object tag, Object result) {
            if (TAG_NEWS_SHOW.equals(tag)) {
                dismissProgress();
                // The casts in this method follow the tag: only getNewsContent uses TAG_NEWS_SHOW,
                // and only replyNews uses TAG_NEWS_REPLY.
                showNews((NewsEntity) result);
            } else if (TAG_NEWS_REPLY.equals(tag)) {
                dismissProgress();
                replySend.setEnabled(true);
                // On success the input is cleared and the comment the server returned is appended,
                // so the list grows without a reload.
                replyInput.setText("");
                replys.add((ReplyEntity) result);
                showReplys();
                // Example: with the header and three comments the count is 4, so position 3, the
                // comment just added, is scrolled into view.
                listView.setSelection(listView.getCount() - 1);
                ToastUtils.showToast(NewsShowActivity.this, R.string.notices_news_reply_done);
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (!TAG_NEWS_SHOW.equals(tag) && !TAG_NEWS_REPLY.equals(tag)) {
                return;
            }
            dismissProgress();
            // Send is re-enabled for either tag. A failed post leaves the typed text in the box
            // for another try.
            replySend.setEnabled(true);
            ToastUtils.showToast(NewsShowActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            } else if (TAG_NEWS_SHOW.equals(tag) && error.getErrorCode() == VolleyError.ErrorCode.SERVER_ERROR) {
                // The message lists may hold a message for a news item the server no longer has.
                Intent intent = new Intent("com.dorrevex.dc.teacher.ACTION_MESSAGE_UPDATE");
                // The broadcast carries the news id, the same id the pushed message uses.
                intent.putExtra(ToastUtils.Extras.ID, newsId);
                sendBroadcast(intent);
            }
        }
    };
}
