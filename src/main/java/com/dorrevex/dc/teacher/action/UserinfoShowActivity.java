/*
 * Shows the logged-in user's name, mobile, email and QQ, fetched by UserService on a worker
 * thread. setupViews shows a progress indicator and onCreate starts the worker. onRun loads the
 * details for LoginModel's userid, then onSuccess or onFailed dismisses the progress and fills the
 * four text views or shows a toast. The refresh menu item and onExecuteRefresh restart the same
 * worker with the progress shown.
 */
package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.common.library.callback.TaskListener;
import com.common.library.exception.NetworkException;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.model.LoginModel;
import com.dorrevex.dc.teacher.model.UserModel;
import com.dorrevex.dc.teacher.service.http.UserService;

/**
 * 查询登录用户的基本信息
 */
public class UserinfoShowActivity extends BaseActivity implements
		TaskListener {

	private TextView nameView;
	private TextView mobileView;
	private TextView emailView;
	private TextView qqView;

	/** 线程-获取用户基本信息 */
	private final WorkerThread backgroundTask = new WorkerThread();

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling a dialog that reports to this activity stops the worker.
		backgroundTask.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.settings_personal_layout);
		backgroundTask.setOnThreadListener(this);

		// 执行线程-请求用户信息
		if (!backgroundTask.isAlive()) {
			backgroundTask.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onExecuteRefresh() {
		if (!backgroundTask.isAlive()) {
			showProgress();
			backgroundTask.start();
		}
	}

	@Override
	public void onFailed(Bundle message, int ecode, String air) {
		dismissProgress();
		// After the toast, a session timeout also hands over to onSessionTimeout.
		ToastUtils.showToast(getApplicationContext(), ecode);
		if (ecode == NetworkException.SESSION_TIMEOUT) {
			onSessionTimeout();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.actionbar_item_refresh:
			if (!backgroundTask.isAlive()) {
				showProgress();
				backgroundTask.start();
			}
			break;
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 后台线程运行 */
	@Override
	public void onRun(Bundle message) throws NetworkException {
		UserService us = new UserService(this);
		// 获取登录成功的数据
		LoginModel loginResult = LoginModel.getLoginResult();
		// 获取当前登录用户的详细信息
		UserModel userinfo = us.getCurrentUserInfo(loginResult.userid);

		message.putParcelable("userinfo", userinfo);
	}

	@Override
	public void onSuccess(Bundle message) {
		dismissProgress();
		UserModel userinfo = message.getParcelable("userinfo");
		// A null result counts as a failed fetch, and the fields keep their earlier text.
		if (userinfo == null) {
			ToastUtils.showToast(this, R.string.getuserinfo_fail_message);
		} else {
			nameView.setText(userinfo.name);
			mobileView.setText(userinfo.mobile);
			emailView.setText(userinfo.email);
			qqView.setText(userinfo.qq);
		}
	}

	/** 设定界面组件 */
	@Override
	protected void setupViews() {
		nameView = (TextView) findViewById(R.id.personal_item_name);
		mobileView = (TextView) findViewById(R.id.personal_item_mobile);
		emailView = (TextView) findViewById(R.id.personal_item_email);
		qqView = (TextView) findViewById(R.id.personal_item_qq);

		// The first load's progress appears here, before onCreate starts the worker.
		setProgressMessage(this.getString(R.string.loader_getuserinfo_progress));
		showProgress();
	}

}
