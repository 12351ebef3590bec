/*
 * Searches locally stored messages as the user types and opens the one tapped. Each text change
 * clears the result list, refills it from MessageStore.searchMessage with the trimmed text and
 * refreshes the adapter. A tap opens a chat room for type 0 or below, or else a detail activity
 * chosen by push type. The worker thread then marks the message read and fetches it, so that
 * onSuccess can cancel its notification.
 */
package com.dorrevex.dc.teacher.action;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.common.library.callback.TaskListener;
import com.common.library.exception.NetworkException;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.MessageListAdapter;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.service.data.MessageStore;

import java.util.ArrayList;

/**
 * 搜索信息Activity
 * 
 */
public class MessageSearchActivity extends FragmentActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, TaskListener {
	private EditText searchInput;
	private ListView resultList;

	private MessageStore messageDao;
	private MessageListAdapter resultAdapter;
	/**
	 * The list is handed to the adapter and is refilled in place, followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<MessageModel> results = new ArrayList<MessageModel>();
	
	/**
	 * The message id and type reach onRun through worker tags 4666 and 4667, which are set just
	 * before start.
	 */
	private final WorkerThread worker = new WorkerThread();


	private void initViews() {
		searchInput = (EditText) findViewById(R.id.search_contacts_input);
		searchInput.addTextChangedListener(this);

		resultList = (ListView) findViewById(R.id.search_contacts_results);
		resultList.setOnItemClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_contacts_btn:
			MessageSearchActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contacts_search_layout);

		initViews();

		messageDao = new MessageStore(this);
		resultAdapter = new MessageListAdapter(this, results);
		resultList.setAdapter(resultAdapter);
		
		worker.setOnThreadListener(this);
	}

	@Override
	public void onFailed(Bundle bundle, int statuCode, String errorMessage) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof MessageModel) {
			MessageModel messageModel = (MessageModel) obj;
			
			final int  type = messageModel.type;
			// Type 0 or below is a chat conversation: the title becomes the screenname, and no
			// read-status work is started.
			if (type <= 0) {
				Intent chatIntent = new Intent(this, com.dorrevex.library.chat.actions.ChatRoomActivity.class);
				chatIntent.putExtra("screenname", messageModel.title);
				chatIntent.putExtra("common.data.id", messageModel.id);
				startActivity(chatIntent);
			} else {

				// MainActionbarActivity is the fallback when the type matches none of the cases
				// below.
				Class<?> targetClz = MainActionbarActivity.class;
				switch (type) {
				case 0:
				case MessageModel.PushMsgType.MESSAGE:
					targetClz = MessageShowActivity.class;
					break;

				case MessageModel.PushMsgType.NOTIFY:
					targetClz = NoticeShowActivity.class;
					break;

				case MessageModel.PushMsgType.PLAN_SUMMARY:
				case MessageModel.PushMsgType.MY_PLAN:
				case MessageModel.PushMsgType.DEPARTMENT_PLAN:
				case MessageModel.PushMsgType.UNIT_PLAN:
				case MessageModel.PushMsgType.OTHERS_PLAN:
				case MessageModel.PushMsgType.REPORTME_PLAN:
				case MessageModel.PushMsgType.SHARED_PLAN:
				case MessageModel.PushMsgType.MY_ATTENTION:
				case MessageModel.PushMsgType.DISCIPLINE_PLAN:
					targetClz = PlanSummaryShowActivity.class;
					break;

				case MessageModel.PushMsgType.LEAVE_CHECK: // 我的请假
					targetClz = UnCheckLeaveShowActivity.class;
					break;
				case MessageModel.PushMsgType.OFFICIAL_CHECK: // 公出
					targetClz = UnCheckOfficialShowActivity.class;
					break;

				case MessageModel.PushMsgType.LEAVE: // (请特假)
					targetClz = MyCheckLeaveShowActivity.class;
					break;
				case MessageModel.PushMsgType.OFFICIAL: // (请公出)
					targetClz = OfficialShowActivity.class;
					break;

				default:
					break;
				}

				Intent show = new Intent(this, targetClz);
				show.putExtra("common.data.id", messageModel.id);
				show.putExtra("common.data.type", type);

				startActivity(show);
				
				// The worker starts only if isAlive reports false, so a tap while an earlier
				// update is still running opens the screen without marking the message read. The
				// search screen then closes either way.
				if(!worker.isAlive()){
					worker.setTag(4666, messageModel.id);
					worker.setTag(4667, type);
					worker.start();
				}
				
				finish();
			}
		}
	}

	@Override
	public void onRun(Bundle bundle) throws NetworkException {
		// Runs on the worker thread. Both tags are read back as strings and the type is parsed to
		// an int. The message is marked read, and what getUnmessage returns for the id is stored
		// under mParcelable.
		String id = worker.getTag(4666).toString();
		String type = worker.getTag(4667).toString();
		
        int typeNum = Integer.parseInt(type);
		
        messageDao.updateReadStatus(id, typeNum);
        
        bundle.putParcelable("mParcelable", messageDao.getUnmessage(id));
	}

	@Override
	public void onSuccess(Bundle bundle) {
		Parcelable parcelable = bundle.getParcelable("mParcelable");
		// A null result means nothing was found; otherwise the notification posted under the
		// message's localId is cancelled.
		if(parcelable!=null){
			MessageModel messageModel = (MessageModel) parcelable;
			NotificationManager myManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);	
			myManager.cancel(messageModel.localId);
		}
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before,
			int count) {
		// Runs a synchronous store search on the UI thread for every edit. Surrounding spaces are
		// trimmed, so " maths " searches "maths".
		if (!results.isEmpty()) {
			results.clear();
		}

		ArrayList<MessageModel> messages = messageDao.searchMessage(sequence.toString().trim());
		results.addAll(messages);

		resultAdapter.notifyDataSetChanged();
	}
}
