/*
 * Main screen: a navigation bar whose four handled view ids each switch a fragment into
 * base_views_container, starting on the message fragment, plus an unread-count badge. onCreate
 * registers three broadcast receivers, and onDestroy unregisters them. Each onResume opens the
 * instant-messaging client under an MD5 id built from the logged-in user and stores that id in
 * default preferences. Each onStart refreshes the badge, runs a version check on workerThread
 * whose onSuccess shows a download dialog, starts push and a periodic job, and schedules an unread
 * poll. The dialog's positive button broadcasts a download request.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.baidu.android.pushservice.PushManager;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.ScreenAppFragment;
import com.dorrevex.dc.teacher.action.fragments.ContactsManagerFragment;
import com.dorrevex.dc.teacher.action.fragments.ScreenHomeSchoolFragment;
import com.dorrevex.dc.teacher.action.fragments.ScreenMessageFragment;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.model.LoginModel;
import com.dorrevex.dc.teacher.model.VersionModel;
import com.dorrevex.dc.teacher.service.ChatMessageReceiver;
import com.dorrevex.dc.teacher.service.ChatUpdateListener;
import com.dorrevex.dc.teacher.service.JobServiceManager;
import com.dorrevex.dc.teacher.service.data.MessageStore;
import com.dorrevex.dc.teacher.service.http.UserService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.util.CommonUtils;
import com.dorrevex.dc.teacher.view.AlertClickListener;
import com.dorrevex.dc.teacher.view.AlertDialogFragment;

import java.util.Timer;

public class MainActionbarActivity extends BaseActivity implements View.OnClickListener, TaskListener, AlertClickListener {

	private ChatMessageReceiver chatReceiver;
	private KillProcessesReceiver killProcessesReceiver;
	private UpdateMessageReceiver messageUpdateReceiver;

	/**
	 * onRun stores the version result under the key version, and onSuccess reads it back from its
	 * bundle to decide whether to show the update dialog.
	 */
	private final WorkerThread workerThread = new WorkerThread();

	boolean updateChecked = false;

	/**
	 * 消息提示
	 */
	private TextView messageCountView;
	/**
	 * 导航栏图标布局
	 */
	private LinearLayout navigationLayout;
	/**
	 * 当前显示的Fragment
	 */
	private Fragment currentFragment;

	/**
	 * 监听消息数据返回改变界面显示
	 */
	private ChatUpdateListener chatUpdateListener = new ChatUpdateAdapter(this);
	
	/**
	 * Starting at 0 makes the first back press always count as a first press, so it shows the exit
	 * toast.
	 */
	private long lastBackPressTime = 0;

	/**
	 * 高亮选中导航图标
	 * 
	 * @param viewId
	 */
	private void highlightNavigation(final int viewId) {
		// Assumes every child of navigationLayout is a ViewGroup holding a TextView with id
		// textview. The child whose id matches gets the highlighted colour and light icon, and
		// every other child is reset.
		final Resources resources = getResources();
		int navigationCounts = navigationLayout.getChildCount();

		ViewGroup navigationView;
		for (int i = 0; i < navigationCounts; i++) {
			navigationView = (ViewGroup) navigationLayout.getChildAt(i);
			final TextView textView = (TextView) navigationView.findViewById(R.id.textview);

			if (navigationView.getId() == viewId) {
				textView.setTextColor(resources.getColor(R.color.navigation_highlighted_bg));
				setNavigationIcon(navigationView, textView, true);
			} else {
				textView.setTextColor(resources.getColor(R.color.navigation_default_bg));
				setNavigationIcon(navigationView, textView, false);
			}
		}
	}

	/**
	 * 设置导航图标效果
	 * 
	 * @param bgLayout
	 * @param view
	 * @param highlight
	 */
	private void setNavigationIcon(final ViewGroup bgLayout, final TextView view, boolean highlight) {
		// Any id outside the four handled ones leaves resId at 0, which clears the top drawable.
		int resId = 0;
		switch (bgLayout.getId()) {
		case R.id.base_navigation_app:
			resId = highlight ? R.drawable.navigation_app_holo_light : R.drawable.navigation_app_holo_drak;
			break;

		case R.id.base_navigation_message:
			resId = highlight ? R.drawable.navigation_message_holo_light : R.drawable.navigation_message_holo_drak;
			break;

		case R.id.base_navigation_homeSchool:
			resId = highlight ? R.drawable.navigation_settings_holo_light : R.drawable.navigation_settings_holo_drak;
			break;

		case R.id.base_navigation_profile:
			resId = highlight ? R.drawable.navigation_contacts_holo_light : R.drawable.navigation_contacts_holo_drak;
			break;

		default:
			break;
		}

		view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	/**
	 * 根据标签切换Fragment<br>
	 * <strong>如果当前Fragment已经显示，则不会进行切换</strong>
	 * 
	 * @param tag
	 *            Fragment Tag
	 * @param bundle
	 */
	private void switchFragment(String tag, Bundle bundle) {
		// Tags are fragment class names, so when no fragment has the tag yet, Fragment.instantiate
		// can create it from the tag itself, with bundle as its arguments. Switching to the
		// fragment already shown does nothing.
		final FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment switchTo = fragmentManager.findFragmentByTag(tag);
		if (switchTo == null) {
			final Context context = getApplicationContext();
			switchTo = Fragment.instantiate(context, tag, bundle);
		}

		if (currentFragment != switchTo) {
			final FragmentTransaction transaction = fragmentManager.beginTransaction();

			// The very first fragment is simply added; a fresh one is added while the current one
			// is hidden; one added earlier is shown again.
			if (currentFragment == null) {
				transaction.add(R.id.base_views_container, switchTo, tag);
			} else if (!switchTo.isAdded()) {
				transaction.hide(currentFragment).add(R.id.base_views_container, switchTo, tag);
				// hide only changes visibility, so the outgoing fragment's onPause and the
				// returning fragment's onAttach and onResume are called directly here.
				currentFragment.onPause();
			} else {
				transaction.hide(currentFragment).show(switchTo);
				currentFragment.onPause();
				switchTo.onAttach(this);
				switchTo.onResume();
			}

			// commitAllowingStateLoss lets a switch go through even after the activity state has
			// been saved, instead of throwing.
			transaction.commitAllowingStateLoss();
			currentFragment = switchTo;
		}
	}

	/**
	 * Recounts all unread messages from MessageStore on every call. A count of 0 shows an empty,
	 * transparent badge, 7 shows "7" in white on new_tips_bg, and 150 shows "99+".
	 */
	final void updateUnreadBadge() {
		final MessageStore dataStore = new MessageStore(this);
		final int unreadCount = dataStore.getAllUnreadMessage().size();

		String countText = String.valueOf(unreadCount);

		if (unreadCount <= 0) {
			countText = "";
		} else if (unreadCount > 99) {
			countText = "99+";
		}

		messageCountView.setText(countText);

		int color = unreadCount > 0 ? R.color.white : R.color.transparent;
		color = getResources().getColor(color);
		messageCountView.setTextColor(color);

		int drawable = unreadCount > 0 ? R.drawable.new_tips_bg : R.drawable.transparent;
		messageCountView.setBackgroundResource(drawable);
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	public void doNegativeClick() {
	}

	@Override
	public void doPositiveClick(String reference) {
		// The reference is the download path from the update dialog. For a path ending in
		// /files/app.apk the name becomes app.apk, and the current time in milliseconds serves as
		// the id. The model goes out by broadcast with the DOWNLOAD action.
		final AttachModel model = new AttachModel();

		model.id = String.valueOf(System.currentTimeMillis());
		model.name = reference.substring(reference.lastIndexOf("/") + 1);
		model.path = reference;

		final Intent downloadIntent = new Intent();
		downloadIntent.setAction("com.dorrevex.dc.teacher.service.DOWNLOAD");
		downloadIntent.putExtra("download.service.data", model);
		sendBroadcast(downloadIntent);
	}

	@Override
	public void onBackPressed() {
		final long currentPressTime = System.currentTimeMillis();
		long delay = currentPressTime - lastBackPressTime;
		
		// A second press within 1500 ms leaves through super.onBackPressed. After a longer gap,
		// say 2000 ms, the toast is shown again and the timer restarts.
		if (delay > 1500) {
			ToastUtils.showToast(this, R.string.screen_exit_message);
			lastBackPressTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		
		// Highlighting runs before the switch, so a clicked navigation child is highlighted even
		// if its id maps to no fragment.
		highlightNavigation(id);

		
		Class<?> targetClz;
		switch (id) {
		case R.id.base_navigation_app:
			setTitle(R.string.navigation_app);
			targetClz = ScreenAppFragment.class;
			switchFragment(targetClz.getName(), null);
			break;

		case R.id.base_navigation_message:
			setTitle(R.string.navigation_message_centre);
			targetClz = ScreenMessageFragment.class;
			switchFragment(targetClz.getName(), null);
			break;

		case R.id.base_navigation_homeSchool:
			setTitle(R.string.navigation_home_school);
			targetClz = ScreenHomeSchoolFragment.class;
			switchFragment(targetClz.getName(), null);
			break;

		case R.id.base_navigation_profile:
			setTitle(R.string.navigation_contacts);
			targetClz = ContactsManagerFragment.class;
			switchFragment(targetClz.getName(), null);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.base_main_layout);

		// 注册杀进程广播Receiver
		killProcessesReceiver = new KillProcessesReceiver(this);

		// Each receiver registered here is unregistered in onDestroy, so any receiver added must
		// be paired there.
		final IntentFilter killFilter = new IntentFilter("com.dorrevex.dc.teacher.KILL_PROCESSES_ACTION");
		registerReceiver(killProcessesReceiver, killFilter);

		// 注册收取消息广播Receiver
		{
			chatReceiver = new ChatMessageReceiver();
			// Chat broadcasts are passed on to chatUpdateListener, a ChatUpdateAdapter bound to
			// this activity.
			chatReceiver.setOnChatUpdateListener(chatUpdateListener);

			final IntentFilter chatFilter = new IntentFilter();
			// 增加自定义行为
			chatFilter.addAction("com.dorrevex.sns.action.ACTION_CHAT_MESSAGE");
			// and the messages this client sends (ChatActions.sendMessageAction)
			chatFilter.addAction("com.dorrevex.sns.action.ACTION_CHAT_SEND_MESSAGE");
			registerReceiver(chatReceiver, chatFilter);
		}

		// 更新消息广播, 如：已读，已处理
		{
			messageUpdateReceiver = new UpdateMessageReceiver(this);
			final IntentFilter updateFilter = new IntentFilter();
			updateFilter.addAction("com.dorrevex.db.teacher.action.ACTION_UPDATEMESSAGE");
			registerReceiver(messageUpdateReceiver, updateFilter);
		}

		// The message fragment is the starting screen; if it has to be created, savedInstanceState
		// becomes its arguments.
		switchFragment(ScreenMessageFragment.class.getName(), savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main_actionbars, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 注销杀进程广播Receiver
		unregisterReceiver(killProcessesReceiver);
		// 注销即时通讯广播Receiver
		unregisterReceiver(chatReceiver);
		// 注销消息更新广播
		unregisterReceiver(messageUpdateReceiver);
	}

	@Override
	public void onFailed(Bundle bundle, int statuCode, String errorMessage) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.actionbar_item_settings:
			Intent settingIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingIntent);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final LoginModel loginModel = LoginModel.getLoginResult();
		// The client id is the MD5 of userid followed by screenname. It is saved under
		// com.dorrevex.chat.CLIENTID before the client is opened, and the client is stored on
		// BaseApplication for use across the app.
		final String clientId = ParseText.encodeByMD5(loginModel.userid.concat(loginModel.screenname));

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit().putString("com.dorrevex.chat.CLIENTID", clientId).apply();

		AVIMClient imClient = AVIMClient.getInstance(clientId);
		imClient.open(new ImOpenCallback(this, preferences));
		
		BaseApplication.getInstance().setAVIMClient(imClient);
	}

	@Override
	public void onRun(Bundle bundle) {
		try {
			final UserService userService = new UserService(this);
			// Runs on the worker thread. If the version code cannot be read, nothing is put under
			// version, and onSuccess then shows no dialog.
			VersionModel versionModel = userService.checkVersion(CommonUtils.getCurrentVersionCode(this));

			bundle.putParcelable("version", versionModel);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		updateUnreadBadge();
		
		workerThread.setOnThreadListener(this);
		// The version check starts on every onStart. Push work is then started with the api_key
		// value read through CommonUtils.getMetaValue.
		workerThread.start();

		// 启动百度推送服务
		PushManager.startWork(getApplicationContext(), 0, CommonUtils.getMetaValue(this,
				"api_key"));
		// 个推保活: KeepLiveService 周期任务 (its jobId 49); scheduling again replaces the pending job
		JobServiceManager.getInstance(getApplicationContext()).startJobService(49);

        // A new Timer is made on each onStart and passed to UnreadPollTask; its first run comes
        // after 2000 ms, then every 3000 ms.
        Timer timer = new Timer();
		timer.schedule(new UnreadPollTask(this, timer), 2000,
				3000);
	}

	@Override
	public void onSuccess(Bundle bundle) {
		VersionModel versionModel;
		versionModel = bundle.getParcelable("version");

		// Any dialog still under alert.download.dialog is removed in the same transaction that
		// shows the new one, so at most one update dialog is shown, and it is added to the back
		// stack.
		if (versionModel != null) {
			final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

			final Fragment updateDialog = getSupportFragmentManager().findFragmentByTag("alert.download.dialog");
			if (updateDialog != null) {
				fragmentTransaction.remove(updateDialog);
			}

			fragmentTransaction.addToBackStack(null);

			final Bundle b = new Bundle();
			b.putString("reference", versionModel.getDownloadPath());
			b.putString("alert.title", getString(R.string.checkver_find_newversion, versionModel.getVersionName()));
			b.putString("alert.message", versionModel.getVersionDesc());
			b.putInt("alert.positive.button.text", R.string.download);
			final AlertDialogFragment alert = AlertDialogFragment.newInstance(b);
			alert.setOnAlertDialogClickListener(this);
			alert.show(fragmentTransaction, "alert.download.dialog");
		}
	}

	@Override
	protected void setupViews() {
		navigationLayout = (LinearLayout) findViewById(R.id.base_views_navigations);

		// Every child of the navigation bar gets this activity as its click listener, so onClick
		// tells them apart by view id.
		int navigationCounts = navigationLayout.getChildCount();

		for (int i = 0; i < navigationCounts; i++) {
			View navigationView = navigationLayout.getChildAt(i);
			navigationView.setOnClickListener(this);
		}

		messageCountView = (TextView) findViewById(R.id.base_navigation_message_count);
	}
}
