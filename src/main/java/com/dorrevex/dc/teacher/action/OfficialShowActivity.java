/*
 * Shows one official-trip record. onCreate starts loadThread, whose onRun fetches the record, the
 * trip types and the reminder ways, marks the local message read, and puts all of them in the
 * result bundle. onSuccess reads the same keys, clears the matching system notification and places
 * either the read-only or the editable fragment in the container. onFailed reports the error
 * instead. The refresh menu item reruns the same load, and the thread is stopped when the progress
 * dialog is cancelled or the activity is destroyed.
 */
package com.dorrevex.dc.teacher.action;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.common.library.callback.TaskListener;
import com.common.library.exception.NetworkException;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.OfficialCheckFragment;
import com.dorrevex.dc.teacher.action.fragments.OfficialCheckFragment2;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.service.data.MessageStore;
import com.dorrevex.dc.teacher.service.http.CheckService;

/**
 * 我的公出详情界面: the official-trip twin of MyCheckLeaveShowActivity. Loads the trip named by the
 * "common.data.id" extra and shows it read-only once approved (status 1), otherwise in the editable
 * form (modify / delete for its applicant; "IS_UNCHECK" hides both).
 */
public class OfficialShowActivity extends BaseActivity implements TaskListener {
	/**
	 * 数据加载线程
	 */
	private final WorkerThread loadThread = new WorkerThread();
	private CheckService checkService;

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		this.goBack();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OfficialCheckFragment2 starts its date and people pickers from this activity, so
		// their results are passed on to it.
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mycheck_leave_container);
		// Until onSuccess has placed a fragment the container is empty, and any result that
		// arrives is dropped.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		loadThread.stop();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.mycheck_leave_show_layout);
		loadThread.setOnThreadListener(this);
		checkService = new CheckService(this);
		this.showProgress();
		// This isAlive check, like the one on refresh, keeps a second start from happening while a
		// load is still running; a refresh tapped during a load is ignored.
		if (!loadThread.isAlive()) {
			loadThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		loadThread.stop();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.goBack();
			return true;
		case R.id.actionbar_item_refresh:
			if (!loadThread.isAlive()) {
				showProgress(getString(R.string.dialog_loading_message));
				loadThread.start();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRun(final Bundle result) throws NetworkException {
		// The same id selects the record, marks its message read and finds its notification. If
		// the extra is missing, null is passed to all three calls.
		final String checkId = getIntent().getStringExtra(ToastUtils.Extras.ID);
		// 获取公出详情
		result.putParcelable("check.data", checkService.getCheckShow(checkId));
		// 获取所有公出类型
		result.putStringArray("check.types", checkService.getCheckTypes(0x02));
		// 获取所有提醒方式
		result.putParcelableArrayList("check.listWays", checkService.getWayMarks());
		// 将未读更新为已读，并取得需要清除的通知
		final MessageStore messageStore = new MessageStore(this);
		// These steps come after the network calls, so a NetworkException from any of those calls
		// leaves the message unread. The read status is also updated before the notification is
		// looked up.
		messageStore.updateLocalReadStatus(checkId);
		result.putParcelable("mParcelable", messageStore.getUnmessage(checkId));
	}

	@Override
	public void onSuccess(final Bundle data) {
		dismissProgress();
		final CheckEntity check = (CheckEntity) data.getParcelable("check.data");
		// A missing record only shows a toast: no fragment is placed and the notification is left
		// as it is.
		if (check == null) {
			ToastUtils.showToast(this, R.string.message_data_notfound);
			return;
		}
		final Parcelable parcelable = data.getParcelable("mParcelable");
		if (parcelable != null) {
			final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The message's localId serves as the id of the notification to cancel.
			manager.cancel(((MessageModel) parcelable).localId);
		}

		final Bundle args = new Bundle();
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Status 1 (approved) is shown read-only; 0 / 3 (pending) and 2 (not approved) in the form.
		if ("1".equals(check.kqgcStatus)) {
			args.putParcelable(ToastUtils.Extras.EXTRA_CHECK, check);
			ft.replace(R.id.mycheck_leave_container, OfficialCheckFragment.newInstance(args));
		} else {
			// The editable form also gets the type names and reminder ways loaded in onRun, plus
			// the caller's IS_UNCHECK flag, which defaults to false.
			args.putParcelable(ToastUtils.Extras.EXTRA_DATA, check);
			args.putStringArray(ToastUtils.Extras.EXTRA_ARRAY, data.getStringArray("check.types"));
			args.putParcelableArrayList("check.listWays", data.getParcelableArrayList("check.listWays"));
			args.putBoolean("IS_UNCHECK", getIntent().getBooleanExtra("IS_UNCHECK", false));
			ft.replace(R.id.mycheck_leave_container, OfficialCheckFragment2.newInstance(args));
		}
		// commitAllowingStateLoss lets the transaction go through even if the result arrives after
		// the activity has saved its state, where commit would throw an IllegalStateException.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onFailed(final Bundle data, final int status, final String message) {
		dismissProgress();
		ToastUtils.showToast(this, message);
		// A session timeout shows the message and then goes to the session-timeout handling; every
		// status other than this one and a server error only shows the toast.
		if (status == NetworkException.SESSION_TIMEOUT) {
			onSessionTimeout();
		}
		// As in MyCheckLeaveShowActivity: a server error tells the message lists to update this
		// message.
		if (status == NetworkException.SERVERERROR) {
			final Intent it = new Intent("com.dorrevex.dc.teacher.ACTION_MESSAGE_UPDATE");
			it.putExtra("common.data.id", getIntent().getStringExtra(ToastUtils.Extras.ID));
			sendBroadcast(it);
		}
	}
}
