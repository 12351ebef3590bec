/*
 * Shows one homework read-only: its text, send date, end of validity and attachments, with a link
 * to the feedback screen. onCreate starts the worker at once. onRun fetches the homework named by
 * the intent's common.data.id, marks the matching local message read and looks it up. onSuccess
 * then fills the header, cancels that message's notification and rebuilds the attachment list. The
 * refresh menu item and onExecuteRefresh rerun the same fetch when the worker is idle.
 */
package com.dorrevex.dc.teacher.action;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.AttachAdapter;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.model.HomeworkModel;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.service.http.HomeworkService;
import com.dorrevex.dc.teacher.service.data.MessageStore;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.view.XFooterListView.LoadMoreListener;
import com.dorrevex.dc.teacher.view.XFooterListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HomeworkShowActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, TaskListener, LoadMoreListener
{

	@Override
	protected boolean isHomeButtonEnabled()
	{
		return true;
	}

	private XFooterListView listView;
	private TextView contentText;
	private TextView publishDateText;
	private TextView validityText;
	private TextView topicText;

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancelling the dialog stops the worker.
		worker.stop();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.homework_show_look:
		{
			// The feedback screen is opened for the same homework id this screen was started with.
			String qid = getIntent().getStringExtra("common.data.id");
			Intent intent = new Intent(this, HomeworkFeedbackActivity.class);
			intent.putExtra("common.data.id", qid);
			startActivity(intent);

		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.initContentView(savedInstanceState, R.layout.homework_show_layout);
		worker.setOnThreadListener(this);
		// Loading starts as soon as the content view is set up, and progress stays on until a
		// callback dismisses it.
		showProgress();
		if (!worker.isAlive()) worker.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onExecuteRefresh()
	{
		if (!worker.isAlive())
		{
			showProgress();
			worker.start();
		}
	}

	@Override
	public void onFailed(Bundle currentExecutes, int statusCode,
			String statusMessage)
	{
		dismissProgress();
	
		ToastUtils.showToast(this, statusMessage);
		// After the toast, a session timeout is passed to the inherited onSessionTimeout.
		if (statusCode == NetworkException.SESSION_TIMEOUT)
		{
			onSessionTimeout();
		}

		// On a server error, a broadcast carrying this homework id is sent with the
		// ACTION_MESSAGE_UPDATE action.
		if (statusCode == NetworkException.SERVERERROR)
		{
			String qid = getIntent().getStringExtra("common.data.id");
			Intent broadcast = new Intent(
					"com.dorrevex.dc.teacher.ACTION_MESSAGE_UPDATE");
			broadcast.putExtra("common.data.id", qid);
			sendBroadcast(broadcast);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

	}

	@Override
	public void onLoadMore()
	{

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
		{
			goBack();
		}
			break;
		case R.id.actionbar_item_refresh:
		{
			if (!worker.isAlive())
			{
				showProgress();
				worker.start();
			}

		}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRun(Bundle currentExecutes) throws NetworkException
	{
		String id = getIntent().getStringExtra("common.data.id");
		HomeworkService service = new HomeworkService(this);
		// The fetched model and the local message lookup both go into the Bundle for onSuccess.
		// The read status is updated before the lookup.
		HomeworkModel model = service.getHomeworkContent(id);
		currentExecutes.putParcelable("data.parcelable.homework", model);
		MessageStore store = new MessageStore(this);
		store.updateLocalReadStatus(id);
		MessageModel messageModel = store.getUnmessage(id);
		// Null when no local message matches; onSuccess then cancels no notification.
		currentExecutes.putParcelable("mParcelable", messageModel);
	}

	@Override
	public void onSuccess(Bundle currentExecutes)
	{
		dismissProgress();
		HomeworkModel parcelable = currentExecutes.getParcelable("data.parcelable.homework");
		if (parcelable != null)
		{
			Parcelable messageParcelable = currentExecutes
					.getParcelable("mParcelable");
			if (messageParcelable != null)
			{
				MessageModel messageModel = (MessageModel) messageParcelable;
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The message's localId is used as the id of the notification to cancel.
				manager.cancel(messageModel.localId);
			}

			// The send date and the validity end are both formatted with this pattern in the
			// device locale.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.getDefault());
			contentText.setText(parcelable.content);
			String stime = format.format(parcelable.sendTime);
			publishDateText.setText(getString(R.string.format_send_date, stime));

			// validity period is counted in days
			long vms = parcelable.sendTime + parcelable.validityPeriod * 86400000;
			String vtime = format.format(vms);
			validityText
					.setText(getString(R.string.format_vp_date, vtime));

			ArrayList<AttachModel> listAttachs = parcelable.listAttachs;
			attachs.clear();
			// The old placeholder footer is removed first, so repeated refreshes never stack two
			// of them.
			if (emptyFooter != null)
			{
				listView.removeFooterView(emptyFooter);
			}
			// A null or empty list adds a fresh placeholder footer and leaves attachs empty, so
			// the topic line shows a count of 0.
			if (listAttachs == null || listAttachs.isEmpty())
			{
				emptyFooter = View.inflate(this,
						R.layout.foolter_attachs_empty_layout, null);
				listView.addFooterView(emptyFooter);
			} else
			{
				attachs.addAll(listAttachs);
			}

			Resources resources = getResources();
			String topic = resources.getString(
					R.string.format_content_show_attachs, attachs.size());
			ParseText parseText = new ParseText();
			CharSequence styledText = parseText.setDigitalContentStyle(topic,
					14, resources.getColor(R.color.paleturquoise4));
			topicText.setText(styledText);
			
			// A new adapter is set on each success instead of notifying the old one.
			AttachAdapter adapter = new AttachAdapter(this, attachs);
			listView.setAdapter(adapter);
		}
	}

	private final WorkerThread worker = new WorkerThread();

	@Override
	protected void setupViews()
	{
		// The header holds the homework text and dates; the attachments are the list rows below
		// it.
		listView = (XFooterListView) findViewById(R.id.homework_show_corepanel);
		listView.setPullLoadEnable(2);
		listView.setOnFooterListViewListener(this);
		listView.setOnItemClickListener(this);

		View headerView = View.inflate(this, R.layout.homework_show_header_layout,
				null);
		listView.addHeaderView(headerView);

		contentText = (TextView) headerView
				.findViewById(R.id.homework_show_content);
		publishDateText = (TextView) headerView
				.findViewById(R.id.homework_show_publishDate);
		validityText = (TextView) headerView
				.findViewById(R.id.homework_show_validityPeriod);

		TextView receiptText = (TextView) headerView
				.findViewById(R.id.homework_show_look);
		receiptText.setOnClickListener(this);
		topicText = (TextView) headerView
				.findViewById(R.id.homework_show_topic);
	}

	/**
	 * Placeholder footer added when there are no attachments, kept so the next success can remove
	 * it.
	 */
	private View emptyFooter;
	private ArrayList<AttachModel> attachs = new ArrayList<AttachModel>();
}
