/*
 * Shows the details of one leave or trip request, identified by the message id in the launching
 * intent. A WorkerThread's onRun fetches the record, the request types and the reminder ways,
 * marks the message read in MessageStore and loads the matching stored message; onSuccess then
 * cancels that message's notification and chooses a detail fragment by the record's status. On a
 * server error it broadcasts a message-update action that carries the same id.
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

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.LeaveCheckDetailFragment;
import com.dorrevex.dc.teacher.action.fragments.LeaveDetailFragment;
import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.service.http.CheckService;
import com.dorrevex.dc.teacher.service.data.MessageStore;
import com.dorrevex.dc.teacher.common.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的请假详情界面
 */
public class MyCheckLeaveShowActivity extends BaseActivity implements TaskListener {
	/**
	 * 数据加载线程
	 */
	private final WorkerThread loadThread = new WorkerThread();
	/**
	 * Created in onCreate before the thread starts, because onRun uses it.
	 */
	private CheckService checkService;

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back and the home button both go through goBack.
		this.goBack();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LeaveCheckDetailFragment starts its date and people pickers from this activity, so
		// their results are passed on to it.
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mycheck_leave_container);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// Cancelling the progress dialog stops the load.
		loadThread.stop();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.mycheck_leave_show_layout);
		loadThread.setOnThreadListener(this);
		checkService = new CheckService(this);
		// Progress shows before the first load and is dismissed in onSuccess or onFailed.
		this.showProgress();
		if (!loadThread.isAlive()) {
			loadThread.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onFailed(final Bundle data, final int status, final String message) {
		dismissProgress();
		ToastUtils.showToast(this, message);
		if (status == NetworkException.SESSION_TIMEOUT) {
			onSessionTimeout();
		}
		// A server error broadcasts the message id with an update action.
		if (status == NetworkException.SERVERERROR) {
			final String messageId = getIntent().getStringExtra("common.data.id");
			final Intent it = new Intent("com.dorrevex.dc.teacher.ACTION_MESSAGE_UPDATE");
			it.putExtra("common.data.id", messageId);
			sendBroadcast(it);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.goBack();
			break;
		case R.id.actionbar_item_refresh:
			// Refresh runs the same onRun again with the same message id; the isAlive guard
			// prevents overlapping loads.
			if (!loadThread.isAlive()) {
				showProgress(getString(R.string.dialog_loading_message));
				this.showProgress();
				loadThread.start();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRun(final Bundle result) throws NetworkException {
		// Every call below uses this id, so an intent without it gets no record.
		final String messageId = getIntent().getStringExtra("common.data.id");
		// 获取考勤详情
		result.putParcelable("check.data", checkService.getCheckShow(messageId));
		// 获取所有公出/请假类型
		result.putStringArray("check.types", checkService.getCheckTypes(0x01));
		// 获取所有考勤方式
		result.putParcelableArrayList("check.listWays", checkService.getWayMarks());
		// 将未读更新为已读
		final MessageStore messageStore = new MessageStore(this);
		// The read flag is updated locally while still on the worker thread, before the
		// notification is cleared in onSuccess.
		messageStore.updateLocalReadStatus(messageId);
		// 获取需要清除的通知消息
		result.putParcelable("mParcelable", messageStore.getUnmessage(messageId));
	}

	@Override
	public void onSuccess(final Bundle data) {
		dismissProgress();
		// A null record leaves the screen empty apart from the dismissed progress.
		final CheckEntity checkModel = (CheckEntity) data.getParcelable("check.data");
		if (checkModel != null) {
			final Parcelable parcelable = data.getParcelable("mParcelable");
			if (parcelable != null) {
				final MessageModel messageModel = (MessageModel) parcelable;
				final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The notification is cancelled by the stored message's localId.
				manager.cancel(messageModel.localId);
			}

			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// kqgcStatus must be a numeric string. Statuses 0, 2 and 3 open the detail fragment
			// that receives the types, ways and IS_UNCHECK flag, and 1 opens the plain detail
			// view; any other value shows no fragment.
			final int status = Integer.parseInt(checkModel.kqgcStatus);
			switch (status) {
			case 0x00:
			case 0x02:
			case 0x03:
				final Bundle result = new Bundle();
				result.putParcelable(ToastUtils.Extras.EXTRA_DATA, checkModel);
				result.putStringArrayList(ToastUtils.Extras.EXTRA_ITEMS, new ArrayList<String>(Arrays.asList(data.getStringArray("check.types"))));
				result.putBoolean("IS_UNCHECK", getIntent().getBooleanExtra("IS_UNCHECK", false));
				result.putParcelableArrayList("check.listWays", data.getParcelableArrayList("check.listWays"));
				ft.replace(R.id.mycheck_leave_container, LeaveCheckDetailFragment.newInstance(result));
				// Allows state loss because this runs from an asynchronous callback that may
				// arrive after the activity's state was saved.
				ft.commitAllowingStateLoss();
				break;
			case 0x01:
				final Bundle reject = new Bundle();
				reject.putParcelable(ToastUtils.Extras.CHECK_ENTITY, checkModel);
				ft.replace(R.id.mycheck_leave_container, LeaveDetailFragment.newInstance(reject));
				ft.commitAllowingStateLoss();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void setupViews() {
		// do nothing
	}
}
