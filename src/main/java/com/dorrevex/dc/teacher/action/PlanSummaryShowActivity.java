/*
 * Shows one plan or summary in detail. onCreate starts a worker whose onRun fetches the record by
 * the id in the launching intent, turns its HTML body into a full document with Jsoup, marks the
 * local notice read and looks up an unread message. onSuccess then fills a header placed inside
 * the attachment list, loads the HTML into a WebView, lists attachments or an empty footer, and
 * writes replies and instructions back into the intent so the comment button can forward them.
 * Tapping an attachment broadcasts a download request, and the refresh action reruns the worker
 * only when it is not already running.
 */
package com.dorrevex.dc.teacher.action;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.AttachAdapter;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.model.PlanSummaryModel;
import com.dorrevex.dc.teacher.service.data.MessageStore;
import com.dorrevex.dc.teacher.service.impl.PlanService;
import com.dorrevex.dc.teacher.view.XFooterListView.LoadMoreListener;
import com.dorrevex.dc.teacher.view.XFooterListView;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PlanSummaryShowActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TaskListener, LoadMoreListener {
    /**
     * One worker serves the first load and every refresh; this activity is its listener for onRun,
     * onSuccess and onFailed.
     */
    private final WorkerThread loadTask = new WorkerThread();
    private XFooterListView attachListView;
    /**
     * Backing list for AttachAdapter; onSuccess clears and refills it in place, then sets a new
     * adapter over it.
     */
    private ArrayList<AttachModel> attachments = new ArrayList<AttachModel>();
    private TextView titleView, typeView, rangeStateView, boardView, createInfoView,
            commentTopicView;
    private WebView contentWebView;
    /**
     * Footer shown when there are no attachments; kept so the next load can remove it before
     * deciding again, leaving at most one attached.
     */
    private View emptyAttachFooter;
    private PlanService planSummaryService;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        attachListView = (XFooterListView) findViewById(R.id.plan_summary_show_corepanel);
        attachListView.setPullLoadEnable(2);
        attachListView.setOnFooterListViewListener(this);// 设置listview监听器
        attachListView.setOnItemClickListener(this);// 设置附件点击监听

        // The header with title, details, web content and comment summary is the list's header
        // view, so the whole page scrolls as one list with the attachments below it.
        View head = View.inflate(this, R.layout.plan_summary_show_header_layout, null);
        attachListView.addHeaderView(head);
        titleView = (TextView) head.findViewById(R.id.plan_summary_show_title);
        typeView = (TextView) head.findViewById(R.id.plan_summary_show_type);
        rangeStateView = (TextView) head.findViewById(R.id.plan_summary_show_rangestate);
        boardView = (TextView) head.findViewById(R.id.plan_summary_show_board);
        createInfoView = (TextView) head.findViewById(R.id.plan_summary_show_createinfo);

        contentWebView = (WebView) head.findViewById(R.id.plan_summary_show_content);
        // Runs before the WebView settings are applied; it does nothing from API level
        // GINGERBREAD_MR1 upward.
        enableLegacyTextSelection();
        // A zero color is fully transparent, so the drawable set on the next line shows through
        // behind the page content.
        contentWebView.setBackgroundColor(0);
        contentWebView.setBackgroundResource(R.drawable.boss_unipay_list_c_top);
        // 为WebView设置长按监听器 ***
        contentWebView.setOnCreateContextMenuListener(this);
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // 启用websettings的缓存
        webSettings.setAppCacheEnabled(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 设置 WebView 的排版算法。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        commentTopicView = (TextView) head.findViewById(R.id.plan_summary_show_comment_topic);
    }

    /**
     * Tries three ways in turn, each only if the one before threw: selectText looked up by
     * reflection, then emulateShiftHeld, then a synthetic left-shift key-down dispatched to the
     * WebView. Any exception, including a missing method, moves on to the next way.
     */
    private void enableLegacyTextSelection() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                Method selectTextMethod = android.webkit.WebView.class.getMethod("selectText");

                selectTextMethod.invoke(contentWebView);
            } catch (Exception ex) {
                try {
                    Method emulateShiftHeldMethod = android.webkit.WebView.class
                            .getMethod("emulateShiftHeld");

                    emulateShiftHeldMethod.invoke(contentWebView);
                } catch (Exception ex2) {
                    KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                    contentWebView.dispatchKeyEvent(shiftPressEvent);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.plan_summary_show_layout);
        // The service must exist before the worker starts, since onRun calls it.
        planSummaryService = new PlanService(this);
        // The listener is set before start so the first run's callbacks reach this activity.
        loadTask.setOnThreadListener(this);
        loadTask.start();
        showProgress();
    }

    /**
     * The refresh path. It shows the loading dialog with the loading message; onSuccess and
     * onFailed both close it.
     */
    private void startLoading() {
        loadTask.start();// 启动线程
        showProgress(getString(R.string.dialog_loading_message));
        showProgress();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.plan_summary_show_comment:
                // Replies and instructions are read back from this activity's own intent, where
                // onSuccess stored them; before a load succeeds the extras are absent and are
                // forwarded as null.
                String id = getIntent().getStringExtra("common.data.id");
                ArrayList<Parcelable> comments = getIntent().getParcelableArrayListExtra(
                        "plan.summary.replys");
                ArrayList<Parcelable> instructions = getIntent().getParcelableArrayListExtra(
                        "plan.summary.listInstruc");
                // The same data is sent on under other key names than the ones read here.
                Intent commentsIntent = new Intent(this, PlanCommentManagerActivity.class);
                commentsIntent.putExtra("common.data.id", id);
                commentsIntent.putExtra("com.dorrevex.office.comments", comments);
                commentsIntent.putExtra("com.dorrevex.office.instruc", instructions);
                startActivity(commentsIntent);
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSuccess(Bundle b) {
        dismissProgress();
        // onRun always stores the model, possibly null; a null model leaves the screen unchanged,
        // with the dialog already closed.
        PlanSummaryModel pm = (PlanSummaryModel) b.getParcelable("data.pm");
        if (pm == null) {
            return;
        }
        // A non-null value is the unread message found in onRun; its localId is the notification
        // id cancelled here, so that notice goes away once the plan is viewed.
        Parcelable parcelable = b.getParcelable("mParcelable");
        if (parcelable != null) {
            MessageModel message = (MessageModel) parcelable;
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(message.localId);
        }
        titleView.setText(pm.title);
        typeView.setText(pm.name);
        // Example: range "A" and state "B" show as "A[B]".
        rangeStateView.setText(String.format("%1$s[%2$s]", pm.range, pm.state));
        boardView.setText(String.format("所属： %s", pm.addUnitName));
        Resources res = getResources();
        String addTime = pm.addTime;
        // The stored time is parsed as yyyy-MM-dd HH:mm:ss and shown as MM-dd HH:mm, dropping year
        // and seconds; on a ParseException addTime keeps the raw text it was given above.
        SimpleDateFormat indateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        SimpleDateFormat outdateformat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        try {
            addTime = outdateformat.format(indateformat.parse(pm.addTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String createInfoContent = res.getString(R.string.format_addinfo, pm.addUser, addTime);
        createInfoView.setText(createInfoContent);

        String htmlData = b.getString("content.html");
        // The body was already wrapped into a complete HTML document by Jsoup in onRun.
        contentWebView.loadData(htmlData, "text/html; charset=UTF-8", null);

        // The list is reset on every load, so a refresh replaces the attachments rather than
        // appending them.
        attachments.clear();
        // The earlier empty footer is removed first so repeated refreshes never stack footers.
        if (emptyAttachFooter != null) {
            attachListView.removeFooterView(emptyAttachFooter);
        }
        ArrayList<AttachModel> attachs = pm.attachs;
        if (attachs == null || attachs.isEmpty()) {
            emptyAttachFooter = View.inflate(this, R.layout.foolter_attachs_empty_layout, null);
            attachListView.addFooterView(emptyAttachFooter);
        } else {
            attachments.addAll(attachs);
        }
        // The count is taken after the refill, so it is zero exactly when the empty footer is
        // shown.
        String attachsContent = res.getString(R.string.format_content_show_attachs,
                attachments.size());
        ParseText parser = new ParseText();
        CharSequence parseResult = parser.setDigitalContentStyle(
                attachsContent,
                14,
                res.getColor(R.color.paleturquoise4)
        );
        commentTopicView.setText(parseResult);
        AttachAdapter attachAdapter = new AttachAdapter(this, attachments);
        attachListView.setAdapter(attachAdapter);

        // Storing these in getIntent keeps them for onClick, which reads them back from the same
        // intent.
        getIntent().putExtra("plan.summary.replys", pm.replys);
        getIntent().putExtra("plan.summary.listInstruc", pm.listInstruc);
    }

    @Override
    public void onFailed(Bundle b, int code, String msg) {
        // A failure only closes the dialog; the views keep whatever a previous load showed.
        dismissProgress();
    }

    @Override
    public void onRun(Bundle b) throws NetworkException {
        // 借用子线程解析html
        String id = getIntent().getStringExtra("common.data.id");
        // Results go into b under the keys onSuccess reads: data.pm, content.html and mParcelable.
        PlanSummaryModel pm = planSummaryService.getPlanSummaryShow(id);
        b.putParcelable("data.pm", pm);
        // A null model stops here, so only data.pm is set and onSuccess returns early.
        if (pm == null) {
            return;
        }
        // A null body becomes empty so Jsoup gets a string; an empty body still yields a complete,
        // empty document.
        if (pm.content == null) {
            pm.content = "";
        }
        Document document = Jsoup.parseBodyFragment(pm.content);
        String html = document.html();
        b.putString("content.html", html);
        MessageStore store = new MessageStore(this);
        // 更新本地通知状态
        store.updateLocalReadStatus(id);
        // getUnmessage may give null, which onSuccess checks before cancelling a notification.
        Parcelable unmessage = store.getUnmessage(id);
        b.putParcelable("mParcelable", unmessage);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header was added without data, so its position yields null and fails the instanceof
        // test; only attachment rows trigger a download.
        Object data = parent.getItemAtPosition(position);
        if (data instanceof AttachModel) {
            AttachModel model = (AttachModel) data;
            Intent intent = new Intent();
            // The download is requested by broadcast with the attachment model as extra, for
            // whichever receiver listens for this action.
            intent.setAction("com.dorrevex.dc.teacher.service.DOWNLOAD");
            intent.putExtra("download.service.data", model);
            sendBroadcast(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                // While the worker is alive a refresh tap is ignored, so at most one load runs at
                // a time.
                if (loadTask.isAlive()) {
                    break;
                }
                startLoading();
                break;
            case android.R.id.home:
                goBack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog stops the running load.
        loadTask.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker is stopped when the screen is destroyed, since its listener is this activity.
        loadTask.stop();
    }

}
