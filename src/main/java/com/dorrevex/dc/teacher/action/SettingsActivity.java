/*
 * Settings screen whose rows either open another screen or run an action: an update check, cache
 * clearing or logout. A single updateThread carries two kinds of background request, chosen by
 * pendingRequest. onClick sets that value before start, and onRun, onSuccess and onFailed all
 * switch on it, so it must stay unchanged while a request runs. A successful version check shows a
 * download dialog, and its positive button leads to doPositiveClick, which broadcasts a download
 * request. Logout clears the login flags, stops push, starts unbinding, clears notifications,
 * closes the IM client and returns to the login screen.
 */
package com.dorrevex.dc.teacher.action;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.model.VersionModel;
import com.dorrevex.dc.teacher.service.http.UserService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.util.ActivityUtils;
import com.dorrevex.dc.teacher.view.AlertClickListener;
import com.dorrevex.dc.teacher.view.AlertDialogFragment;

import java.io.File;

/**
  * 系统设置
*/
public class SettingsActivity extends BaseActivity implements View.OnClickListener, TaskListener, AlertClickListener {
	
	private final WorkerThread updateThread = new WorkerThread();
	/**
	 * 2343 selects the version check and 11256918 the push unbinding; each case in the switches
	 * below matches one of these two values.
	 */
	private int pendingRequest = 2343;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.activity_settings_layout);
		// Set once so both kinds of request report back to this activity.
		updateThread.setOnThreadListener(this);
	}
	
	@Override
	protected void setupViews() {
		LinearLayout llMenu = (LinearLayout)findViewById(R.id.linearlayout);
		// Every direct child of the menu layout gets this click listener, so a new row needs only
		// a matching case in onClick.
		int childs = llMenu.getChildCount();
		for (int i=0; i<childs; i++) {
			llMenu.getChildAt(i).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_settings_personal:
			startActivity(new Intent(this, UserinfoShowActivity.class));
			break;
		case R.id.screen_settings_update:
			// A tap while a request is running is ignored without any message.
			if (!updateThread.isAlive()) {
				try {
					int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					pendingRequest = 2343;
					// The installed version code travels in the thread tag; onRun reads it back
					// with toString and parseInt.
					updateThread.setTag(versionCode);
					updateThread.start();
				} catch (PackageManager.NameNotFoundException e) {
					// A failed package lookup shows the same "no new version" toast as an empty
					// check result.
					ToastUtils.showToast(this, R.string.checkver_notfind_newversion);
				}
			}
			break;
		case R.id.screen_settings_clear_cache:
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.alert_clear_cache_title)
				.setMessage(R.string.alert_clear_cache_message)
				.setPositiveButton(R.string.confirm, new ClearCacheClickListener(this, this))
				.setNegativeButton(R.string.cancel, null)
				.show();
			break;
		case R.id.screen_settings_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.screen_settings_pushset:
			startActivity(new Intent(this, PushSettingsActivity.class));
			break;
		case R.id.screen_settings_about:
			startActivity(new Intent(this, AboutHelpActivity.class));
			break;
		case R.id.screen_settings_modify_pwd:
			startActivity(new Intent(this, ModifyPasswordActivity.class));
			break;
		case R.id.screen_settings_exit:
			/// 退出应用
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Both login flags are set to false; apply writes them without waiting for the disk.
			prefs.edit().putBoolean("is_ever_login", false).putBoolean("com.dorrevex.dc.teacher.LOGIN_STATE", false).apply(); //注销用户
			PushManager.stopWork(this); ///关闭推送服务
			// Unbinding starts only if the thread is idle, so it does not run when an update check
			// is still in progress.
			if (!updateThread.isAlive()) { //解除绑定
				pendingRequest = 11256918;
				updateThread.start();
			}
			NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll(); //清除所有通知信息
			// The close callback receives the preferences so it can work with them once the IM
			// client has closed.
			BaseApplication.getInstance().getAVIMClient().close(new ImClientCloseCallback(this, prefs));
			Intent intent = new Intent(this, BaseLoginActivity.class);
			// Marks the login screen as opened again after a logout rather than as a first start.
			intent.putExtra("login.isagain", true);
			startActivity(intent);
			// The main screen below must not stay reachable after logout.
			ActivityUtils.finishActivitys();
			finish();
			break;
		}
	}

	@Override
	public void onRun(Bundle result) throws NetworkException {
		UserService serviceApi = new UserService(this);
		switch (pendingRequest) {
		case 2343: //检查更新请求
			// The tag holds the version code set in onClick just before start.
			int versionCode = Integer.parseInt(updateThread.getTag().toString());
			VersionModel bean = serviceApi.checkVersion(versionCode);
			result.putParcelable("version", bean);
			break;
		case 11256918:
			boolean isUnbinding = serviceApi.unBindingPush();
			result.putBoolean("isUnbindSuccessful", isUnbinding);
			break;
		}
	}

	@Override
	public void onSuccess(Bundle result) {
		switch (pendingRequest) {
		case 2343: //检查升级
			VersionModel versionModel = (VersionModel)result.getParcelable("version");
			// A null model means no newer version is available, so only a toast is shown.
			if(versionModel == null) {
				ToastUtils.showToast(this, R.string.checkver_notfind_newversion);
				break;
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Any earlier dialog with the same tag is removed in the same transaction, so only one
			// download dialog is shown; addToBackStack lets Back undo it.
			Fragment prev = getSupportFragmentManager().findFragmentByTag("alert.download.dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			Bundle args = new Bundle();
			// The download path goes into the dialog arguments under "reference".
			args.putString("reference", versionModel.getDownloadPath()); //下载链接
			String title = getString(R.string.checkver_find_newversion, versionModel.getVersionName());
			args.putString("alert.title", title);
			args.putString("alert.message", versionModel.getVersionDesc());
			// The positive button is labelled with the download string.
			args.putInt("alert.positive.button.text", R.string.download);
			AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(args);
			alertDialog.setOnAlertDialogClickListener(this);
			alertDialog.show(ft, "alert.download.dialog");
			break;
		case 11256918: //解绑完成
			boolean bondTag = result.getBoolean("isUnbindSuccessful", false);
			break;
		}
	}

	@Override
	public void onFailed(Bundle result, int errorCode, String message) {
		switch (pendingRequest) {
		// Failures in either request show nothing to the user.
		case 2343: //检查更新
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void doPositiveClick(String reference) {
		AttachModel bean = new AttachModel();
		// The id comes from the current time in milliseconds. The name is the text after the last
		// '/', so ".../files/app.apk" gives "app.apk"; with no slash, lastIndexOf returns -1 and
		// the whole string is kept.
		bean.id = String.valueOf(System.currentTimeMillis());
		bean.name = reference.substring(reference.lastIndexOf("/")+1);
		bean.path = reference;
		Intent downloadIntent = new Intent();
		// Hands the download to whatever receiver handles this action; ShowAdminActivity sends the
		// same action for attachments.
		downloadIntent.setAction("com.dorrevex.dc.teacher.service.DOWNLOAD");
		downloadIntent.putExtra("download.service.data", bean);
		sendBroadcast(downloadIntent);
	}

	@Override
	public void doNegativeClick() {
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}
	
	/**
	 * Deletes only the direct entries of the directory; File.delete fails on a subdirectory that
	 * still holds files, so such folders remain. A null, missing or non-directory argument does
	 * nothing.
	 */
	void clearDirectory(File directory) {
		if(directory==null || !directory.exists() || !directory.isDirectory()) {
			return;
		}
		for (File item : directory.listFiles()) {
			item.delete();
		}
	}

}
