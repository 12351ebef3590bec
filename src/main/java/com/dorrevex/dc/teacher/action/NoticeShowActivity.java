package com.dorrevex.dc.teacher.action;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.entity.AttachEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.entity.NoticeEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NoticeService;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One school notice: title, source, date, content and attachments (a tap downloads one). Opened
 * from the notice lists with EXTRA_NOTICE_ID, or from a pushed message of type 122 with
 * Extras.ID (the message id is the notice id) and "message_data". Opening it marks the message of
 * this notice read and clears its notification; the server counts the notice as read. A notice
 * list's caller puts IS_PUBLISH_BY_ME = 1: a notice of theirs that the logged-in user published then
 * opens the publisher's follow-up view (ShowAdminActivity) instead.
 */
public class NoticeShowActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final String TAG_NOTICE_SHOW = "teacher.tag.network.TAG_NOTICE_SHOW";

    private NoticeService noticeService;
    private String noticeId;

    private TextView titleView;
    private TextView sourceView;
    private TextView dateView;
    private WebView contentView;
    private TextView attachTopicView;
    private ListView attachListView;
    private final ArrayList<AttachEntity> attachs = new ArrayList<AttachEntity>();
    private SingleDelegateAdapter<AttachEntity> attachAdapter;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noticeService = new NoticeService(this);
        super.initContentView(savedInstanceState, R.layout.notice_show_layout);
        setTitle(R.string.notices_show_title);

        Intent intent = getIntent();
        noticeId = intent.getStringExtra(ToastUtils.Extras.EXTRA_NOTICE_ID);
        if (noticeId == null) {
            noticeId = intent.getStringExtra(ToastUtils.Extras.ID);
        }
        if (noticeId == null) {
            finish();
            return;
        }
        markMessageRead(this, noticeId);

        noticeService.setOnResponseResultListener(responseListener);
        loadNotice();
    }

    @Override
    protected void setupViews() {
        titleView = (TextView) findViewById(R.id.notice_show_title);
        sourceView = (TextView) findViewById(R.id.notice_show_source);
        dateView = (TextView) findViewById(R.id.notice_show_date);
        contentView = (WebView) findViewById(R.id.notice_show_content);
        contentView.getSettings().setDefaultTextEncodingName("UTF-8");
        attachTopicView = (TextView) findViewById(R.id.notice_show_attach_topic);
        attachListView = (ListView) findViewById(R.id.notice_show_attachs);

        attachAdapter = new SingleDelegateAdapter<AttachEntity>(this, R.layout.common_attachs_list_item_layout, attachs) {
            @Override
            protected void convert(ViewHolder holder, AttachEntity attach, int position) {
                bindAttach(holder, attach);
            }
        };
        attachListView.setAdapter(attachAdapter);
        attachListView.setOnItemClickListener(this);
    }

    /**
     * One attachment row: the icon of its file type, its name and size.
     */
    static void bindAttach(ViewHolder holder, AttachEntity attach) {
        String name = attach.name == null ? "" : attach.name;
        int dot = name.lastIndexOf('.');
        Integer icon = dot < 0 ? null : ToastUtils.iconMap.get(name.substring(dot).toLowerCase(Locale.ROOT));
        holder.setImageResource(R.id.common_attach_item_type, icon != null ? icon : R.drawable.office_file_unknow);
        holder.setText(R.id.common_attach_item_name, name);
        holder.setText(R.id.common_attach_item_size, ParseText.formatCalculateResult(attach.size));
    }

    /**
     * Asks for the attachment's download (the download receiver takes it from here).
     */
    static void requestDownload(Context context, AttachEntity attach) {
        Intent intent = new Intent(AppBroadcastReceiver.ActionNames.downloadAction);
        intent.putExtra(ToastUtils.Extras.ATTACH_ENTITY, attach);
        context.sendBroadcast(intent);
    }

    /**
     * Shows the content: the HTML, cleaned, with links resolved against the school server; a
     * notice without HTML shows its content page.
     */
    static void showContent(Context context, WebView webView, String html, String url) {
        String baseUrl = BaseService.getBaseRequestUrl();
        if (html != null && html.trim().length() > 0) {
            String cleaned = Jsoup.clean(html, baseUrl, Whitelist.relaxed());
            webView.loadDataWithBaseURL(baseUrl, cleaned, "text/html", "UTF-8", null);
        } else if (url != null && url.length() > 0) {
            webView.loadUrl(AppUtils.changeAddBaseUrl(context, url));
        }
    }

    /**
     * The message the item came in ("message_data", else the one whose id is the item's id), if it
     * is still stored, is marked read, with the list broadcast, and its notification (id = the
     * message's row id) is cleared.
     */
    static void markMessageRead(Activity activity, String itemId) {
        MessageEntity message = activity.getIntent().getParcelableExtra("message_data");
        String messageId = message != null ? message.id : itemId;
        MessageEntity stored = messageId == null ? null : new MessageDao(activity).queryByMessageId(messageId);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (stored != null) {
            if (stored.readState != 1) {
                AppUtils2.updataMessageState(activity, stored);
            }
            manager.cancel(stored.mPrimaryId);
        } else if (message != null) {
            manager.cancel(message.mPrimaryId);
        }
    }

    private void loadNotice() {
        showProgress();
        noticeService.getNoticeContent(TAG_NOTICE_SHOW, noticeId);
    }

    private void showNotice(NoticeEntity notice) {
        titleView.setText(notice.title);
        sourceView.setText(notice.source);
        dateView.setText(notice.publishDate);
        showContent(this, contentView, notice.content, notice.contenturl);

        attachs.clear();
        if (notice.listAttachs != null) {
            attachs.addAll(notice.listAttachs);
        }
        attachTopicView.setText(getString(R.string.format_content_show_attachs, attachs.size()));
        attachTopicView.setVisibility(attachs.isEmpty() ? View.GONE : View.VISIBLE);
        attachAdapter.notifyDataSetChanged();
    }

    /**
     * When the caller allows it (IS_PUBLISH_BY_ME = 1) and the notice's publisher (userid) is the
     * logged-in user, ShowAdminActivity (read state, replies, reminders; it reads the notice id as
     * "common.data.id") takes this screen's place.
     */
    private boolean openPublisherView(NoticeEntity notice) {
        LoginEntity me = LoginEntity.getLoginResult();
        if (getIntent().getIntExtra(ToastUtils.Extras.IS_PUBLISH_BY_ME, 0) != 1 || me == null
                || notice.userid == null || !notice.userid.equals(me.userid)) {
            return false;
        }
        Intent intent = new Intent(this, ShowAdminActivity.class);
        intent.putExtra("common.data.id", noticeId);
        IntentUtils.getInstance().startActivity(this, intent);
        finish();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof AttachEntity) {
            requestDownload(this, (AttachEntity) item);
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
            if (noticeService.isFinishedRequest(TAG_NOTICE_SHOW)) {
                loadNotice();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        noticeService.cancelRequest(TAG_NOTICE_SHOW);
    }

    @Override
    protected void onDestroy() {
        if (noticeService != null) {
            noticeService.cancelRequest(TAG_NOTICE_SHOW);
        }
        super.onDestroy();
    }

    private final BaseService.SimpleResponseListener<NoticeEntity> responseListener = new BaseService
            .SimpleResponseListener<NoticeEntity>() {
        @Override
        public void onResponseResult(Object tag, NoticeEntity notice) {
            if (TAG_NOTICE_SHOW.equals(tag)) {
                dismissProgress();
                if (openPublisherView(notice)) {
                    return;
                }
                showNotice(notice);
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (!TAG_NOTICE_SHOW.equals(tag)) {
                return;
            }
            dismissProgress();
            ToastUtils.showToast(NoticeShowActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            } else if (error.getErrorCode() == VolleyError.ErrorCode.SERVER_ERROR) {
                // The message lists may hold a message for a notice the server no longer has.
                Intent intent = new Intent("com.dorrevex.dc.teacher.ACTION_MESSAGE_UPDATE");
                intent.putExtra(ToastUtils.Extras.ID, noticeId);
                sendBroadcast(intent);
            }
        }
    };
}
