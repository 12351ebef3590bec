/*
 * Loads the receiver list of one notice once, when the screen opens, through NoticeService under
 * TAG_MONITORING. The answer refills the list the adapter holds. On success or error the empty
 * view is attached, so it can appear only after loading ends. Cancelling the progress dialog or
 * leaving the screen cancels the request.
 */
package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.MonitoringAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.MonitoringEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NoticeService;

import java.util.ArrayList;

/**
 * 查看情况: who received the notice given as "common.data.id" (ShowAdminActivity's menu) and
 * whether each one has read and replied to it.
 */
public class MonitoringActivity extends BaseActivity {
	private static final String TAG_MONITORING = "teacher.tag.network.TAG_NOTICE_MONITORING";

	private ListView listView;
	private TextView emptyView;
	private NoticeService noticeService;
	/**
	 * Shared with the adapter, which reads this same list; answers clear and refill it in place
	 * instead of replacing it.
	 */
	private final ArrayList<MonitoringEntity> monitorings = new ArrayList<MonitoringEntity>();
	private MonitoringAdapter adapter;

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The service and its listener are set up before the layout, and loadData comes after it.
		noticeService = new NoticeService(this);
		noticeService.setOnResponseResultListener(responseListener);
		super.initContentView(savedInstanceState, R.layout.activity_monitoring_layout);
		setTitle(R.string.monitoring_title);
		loadData();
	}

	@Override
	protected void setupViews() {
		listView = (ListView) findViewById(R.id.monitoring_list);
		emptyView = (TextView) findViewById(R.id.monitoring_empty);
		// Hidden until the first answer, so "no receivers" is not shown while loading.
		emptyView.setVisibility(View.GONE);
		adapter = new MonitoringAdapter(this, monitorings);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		noticeService.cancelRequest(TAG_MONITORING);
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		noticeService.cancelRequest(TAG_MONITORING);
	}

	private void loadData() {
		// A missing extra gives a null id, which is passed on unchanged.
		String id = getIntent().getStringExtra("common.data.id");
		showProgress();
		noticeService.getMonitoringList(TAG_MONITORING, id);
	}

	private final BaseService.SimpleResponseListener<MonitoringEntity> responseListener = new BaseService
			.SimpleResponseListener<MonitoringEntity>() {
		@Override
		public void onResponseResultArray(Object tag, ArrayList<MonitoringEntity> datas) {
			// Only answers to this screen's own request touch the list and the dialog.
			if (!TAG_MONITORING.equals(tag)) {
				return;
			}
			dismissProgress();
			monitorings.clear();
			monitorings.addAll(datas);
			adapter.notifyDataSetChanged();
			listView.setEmptyView(emptyView);
		}

		@Override
		public void onResponseError(Object tag, VolleyError error) {
			if (!TAG_MONITORING.equals(tag)) {
				return;
			}
			dismissProgress();
			// After an error the list stays empty, so attaching the empty view here shows it in
			// place of a blank list.
			listView.setEmptyView(emptyView);
			ToastUtils.showToast(MonitoringActivity.this, error.getMessage());
			if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
				onSessionTimeout();
			}
		}
	};
}
