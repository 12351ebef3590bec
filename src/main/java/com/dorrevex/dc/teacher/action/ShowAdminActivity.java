/*
 * Shows one notice, fetched by the id in the launching Intent. A header shows the title, source,
 * date and a cleaned HTML body in a WebView, and the list rows are the notice's attachments. In
 * the background, onRun fetches the notice, cleans its HTML with Jsoup, marks the local message
 * read and looks up its unread record. onSuccess fills the views, cancels the matching
 * notification and writes the model, replies and reply attachments back into this activity's own
 * Intent. openSendMessage and the comment button read those extras, so they act only after a
 * successful load.
 */
package com.dorrevex.dc.teacher.action;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.dorrevex.dc.teacher.util.ParseText;
import mehdi.sakout.fancybuttons.FancyButton;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.AttachAdapter;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.model.NoticeModel;
import com.dorrevex.dc.teacher.model.ReplyModel;
import com.dorrevex.dc.teacher.service.data.MessageStore;
import com.dorrevex.dc.teacher.service.NoticeService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.view.XFooterListView.LoadMoreListener;
import com.dorrevex.dc.teacher.view.XFooterListView;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
  * 通知公告详细页面
*/
public class ShowAdminActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TaskListener, LoadMoreListener {
	
	/**
	 * The header of this list holds the notice content, and its rows are the attachments.
	 */
	private XFooterListView notifyList;
	private WebView contentView; //页眉
	private DisplayUtils animHelper; //动画
	private final WorkerThread loadThread = new WorkerThread();
	private TextView titleView;
	private TextView sourceView;
	private TextView dateView;
	private TextView attachCountView;
	private LinearLayout replyContainer;
	private FancyButton sendButton;
	
	/**
	 * Backing list for the attachment adapter; it is cleared and refilled on each load.
	 */
	private ArrayList<AttachModel> attachments = new ArrayList<AttachModel>();
	/**
	 * Kept so the next load can remove the old placeholder before it may add a new one; otherwise
	 * placeholders would pile up.
	 */
	private View emptyAttachFooter; //缺省页脚
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.notice_show_admin_layout);
		animHelper = new DisplayUtils(this);
		loadThread.setOnThreadListener(this);
		// The load starts in onCreate, so returning to the screen does not reload; reloading uses
		// the refresh menu item or the list refresh.
		showProgress(); //开启加载动画
		if (!loadThread.isAlive()) {
			loadThread.start();
		}
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void setupViews() {
		notifyList = (XFooterListView)findViewById(R.id.notify_show_admin_corepanel);
		notifyList.setPullLoadEnable(2);
		notifyList.setOnFooterListViewListener(this);
		notifyList.setOnItemClickListener(this); //附件点击事件
		View header = View.inflate(this, R.layout.notify_show_header_layout, null);
		// The header is added here, before the adapter is set in onSuccess; older ListView
		// versions require addHeaderView to be called before setAdapter.
		notifyList.addHeaderView(header);
		titleView = (TextView)header.findViewById(R.id.notify_show_title);
		sourceView = (TextView)header.findViewById(R.id.notify_show_source);
		dateView = (TextView)header.findViewById(R.id.notify_show_pdate);
		contentView = (WebView)header.findViewById(R.id.notify_show_content);
		///通过反射使WebView支持文本选择
		enableWebTextSelection();
		// A transparent background color is set first, and the drawable then supplies the card
		// background.
		contentView.setBackgroundColor(0);
		contentView.setBackgroundResource(R.drawable.boss_unipay_list_c_top);
		contentView.setOnCreateContextMenuListener(this);
		WebSettings settings = contentView.getSettings();
		// The HTML loaded here has passed Jsoup's relaxed whitelist, which keeps formatting tags
		// and drops script elements.
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false); //放大缩小
		settings.setAppCacheEnabled(true); ///开启缓存
		settings.setSupportZoom(true);  ///支持缩放
		settings.setDefaultTextEncodingName("UTF-8");  ///设置默认编码
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		((TextView)header.findViewById(R.id.notify_show_comment)).setOnClickListener(this);
		attachCountView = (TextView)header.findViewById(R.id.notify_show_comment_topic);
		replyContainer = (LinearLayout)findViewById(R.id.notify_show_admin_reply);//回复按钮
		sendButton = (FancyButton)findViewById(R.id.notify_show_admin_unreply_sendmsg);
	}
	
	@Override
	public void onExecuteRefresh() {
		// List refresh and the refresh menu item both restart the load only when the thread is
		// idle.
		if (!loadThread.isAlive()) { //开启更新
			showProgress();
			loadThread.start();
		}
	}
	
	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void onRun(Bundle result) throws NetworkException {
		// The notice id is read from the launching Intent on every run, so a refresh fetches the
		// same notice.
		String mid = getIntent().getStringExtra("common.data.id"); //消息主键
		NoticeService service = new NoticeService(this);
		NoticeModel data = service.getAdminNotifyContent(mid);
		result.putParcelable("notify.data", data);
		// The relaxed whitelist keeps text, lists, tables, links and images and removes other tags
		// and attributes.
		String litmitedText = Jsoup.clean(data.content, Whitelist.relaxed());
		result.putString("content.html", litmitedText); //整理HTML内容
		MessageStore messageService = new MessageStore(this);
		// The local message is marked read before its unread record is looked up.
		messageService.updateLocalReadStatus(mid); //更新消息的读取状态
		MessageModel messageModel = messageService.getUnmessage(mid); //获取未查看的消息
		result.putParcelable("mParcelable", messageModel);
	}

	@Override
	public void onSuccess(Bundle result) {
		dismissProgress();
		Parcelable parcelable = result.getParcelable("notify.data");
		// With no notice in the result, the screen stays unchanged.
		if (parcelable != null) {
			Parcelable messageModel = result.getParcelable("mParcelable");
			if (messageModel != null) {
				MessageModel mm = (MessageModel)messageModel;
				NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				// The message's localId is used as the notification id, so only that message's
				// notification is cleared.
				mNotificationManager.cancel(mm.localId); //取消消息通知
			}
			// The date is parsed in the first pattern and shown in the second; if parsing fails,
			// the date view keeps its previous text.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
			NoticeModel data = (NoticeModel)parcelable;
			// Stored for openSendMessage, which does nothing until this extra exists.
			getIntent().putExtra("notify.model", data); //刷新发件数据模型
			titleView.setText(data.title);
			sourceView.setText(data.source);
			String content = result.getString("content.html");
			// The charset is given in the MIME type, and the encoding argument is null.
			contentView.loadData(content, "text/html; charset=UTF-8", null);
			try {
				dateView.setText(formatter.format(format.parse(data.publishDate)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			ArrayList<AttachModel> attachs = data.listAttachs;
			attachments.clear();
			if (emptyAttachFooter != null) { //去掉附件缺省占位符
				notifyList.removeFooterView(emptyAttachFooter);
			}
			// A notice with no attachments gets a placeholder footer instead of rows; the header
			// count then shows zero.
			if(attachs == null || attachs.isEmpty()) {
				emptyAttachFooter = View.inflate(this, R.layout.foolter_attachs_empty_layout, null);
				notifyList.addFooterView(emptyAttachFooter); //缺省页面
			} else {
				attachments.addAll(attachs);
			}
			Resources r = getResources();
			String name = r.getString(R.string.format_content_show_attachs, attachments.size()); //重新设置标题
			// The header title is styled by ParseText at size 14 in the paleturquoise4 color.
			SpannableString content1 = new ParseText().setDigitalContentStyle(name, 14, r.getColor(R.color.paleturquoise4));
			attachCountView.setText(content1);
			AttachAdapter adapter = new AttachAdapter(this, attachments);
			// A new adapter is set on each load.
			notifyList.setAdapter(adapter); //附件展现
			ArrayList<ReplyModel> replys = data.listReplys;
			getIntent().putExtra("n.show.replys", replys); //刷新评论信息
			ArrayList<AttachModel> atts = new ArrayList<AttachModel>();
			// Only the first reply that has attachments contributes; the break skips all later
			// replies, so their attachments never reach the comment screen.
			for (ReplyModel re : replys) {
				List<AttachModel> attacheds = re.attacheds;
				if (attacheds != null && !attacheds.isEmpty()) {
					atts.addAll(attacheds);
					break;
				}
			}
			getIntent().putExtra("n.reply.attachs", atts);
			animHelper.showAnimView(replyContainer);
			// The reply area is always shown, but the send button is hidden unless the notice
			// requires a reply (isMustreply equal to 1).
			if (data.isMustreply != 1) {
				animHelper.hideView(sendButton, false);
			}
		}
	}

	@Override
	public void onFailed(Bundle result, int errorCode, String message) {
		dismissProgress();
		ToastUtils.showToast(this, message);
		// An expired session hands off to onSessionTimeout after the toast.
		if (errorCode == NetworkException.SESSION_TIMEOUT) {
			onSessionTimeout(); //连接超时，请重新登录
		}
		if (errorCode == NetworkException.SERVERERROR) {
			// On a server error, a message-update broadcast is sent carrying the same notice id.
			String mid = getIntent().getStringExtra("common.data.id"); //消息主键
			Intent intent = new Intent("com.dorrevex.dc.teacher.ACTION_MESSAGE_UPDATE");
			intent.putExtra("common.data.id", mid);
			sendBroadcast(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notify_show_admin_unread_sendmsg: //继续发送回执信息
			openSendMessage(1); //打开发件界面
			break;
		case R.id.notify_show_admin_unreply_sendmsg:
			openSendMessage(2); //打开发件界面
			break;
		case R.id.notify_show_comment:
			///打开评论界面
			ArrayList<ReplyModel> replys = getIntent().getParcelableArrayListExtra("n.show.replys");
			ArrayList<AttachModel> attachs = getIntent().getParcelableArrayListExtra("n.reply.attachs");
			Intent intent = new Intent(this, NotifyCommentManagerActivity.class);
			intent.putExtra("com.dorrevex.office.comments", replys);
			intent.putExtra("com.dorrevex.office.reply.attachs", attachs);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.screen_notify_adming_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case android.R.id.home: //返回上一级
			finish();
			break;
		case R.id.actionbar_item_refresh:
			if (!loadThread.isAlive()) { //重新请求刷新
				showProgress();
				loadThread.start();
			}
			break;
		case R.id.actionbar_item_monitoring:
			String mid = getIntent().getStringExtra("common.data.id"); //消息主键
			intent = new Intent(this, MonitoringActivity.class);
			intent.putExtra("common.data.id", mid);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	  * 打开拟稿普通通知
	  * 
	  * sendInfoType:1未阅读
	  * sendInfoType:2未评论
	 */
	private void openSendMessage(int sendInfoType) {
		// Returns silently when no notice has loaded yet.
		NoticeModel datas = getIntent().getParcelableExtra("notify.model");
		if (datas == null) {
			return ;
		}
		// The message type defaults to 1 when the launching Intent has none.
		int type = getIntent().getIntExtra("common.data.type", 1); //消息类型
		Intent intent = new Intent(this, SendMessageActivity.class);
		intent.putExtra("common.data.content", datas);
		// 1 is passed for unread recipients and 2 for recipients who have not replied, as chosen
		// by the two buttons in onClick.
		intent.putExtra("common.data.data.type", sendInfoType); //区分发件类型未阅读
		intent.putExtra("common.data.type", type);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);
		// Header and footer rows are not AttachModel, so tapping them does nothing.
		if (item instanceof AttachModel) { ///点击列表项，下载文件
			AttachModel attach = (AttachModel)item;
			Intent downloadIntent = new Intent();
			downloadIntent.setAction("com.dorrevex.dc.teacher.service.DOWNLOAD");
			downloadIntent.putExtra("download.service.data", attach);
			sendBroadcast(downloadIntent);
		}
	}
	
	private void enableWebTextSelection() {
		// Tries WebView's selectText by reflection, then emulateShiftHeld, and finally sends a
		// synthetic left-shift key-down if both calls fail.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				Method method = WebView.class.getMethod("selectText");
				method.invoke(contentView);
			} catch (Exception e) {
				try {
					Method method = WebView.class.getMethod("emulateShiftHeld");
					method.invoke(contentView);
				} catch (Exception ee) {
					KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
					contentView.dispatchKeyEvent(shiftPressEvent);
				}
			}
		}
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog stops the background load.
		loadThread.stop();
	}

}
