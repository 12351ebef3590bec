/*
 * Writes a message for a notice and sends it to persons the user picks. The notice comes from the
 * intent. The select button first fetches the units and persons that can be chosen and shows them
 * in a selector dialog. onChecked stores the picks and lists each person with a delete button. The
 * send action checks the text and the picks, then starts the worker. requestType decides which
 * branch onRun, onSuccess and onFailed take, so it is set before every start.
 */
package com.dorrevex.dc.teacher.action;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import mehdi.sakout.fancybuttons.FancyButton;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.model.NoticeModel;
import com.dorrevex.dc.teacher.entity.PersonEntity;
import com.dorrevex.dc.teacher.service.NoticeService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.view.SelectorDialogFragment.SelectorOnCheckedListener;
import com.dorrevex.dc.teacher.view.SelectorDialogFragment;

import java.util.ArrayList;

public class SendMessageActivity extends BaseActivity implements
		View.OnClickListener, TaskListener, SelectorOnCheckedListener {

	private EditText messageInput;
	private Button selectButton;
	private LinearLayout panel;
	private LinearLayout selectedPanel;
	private DisplayUtils animHelper;

	private final WorkerThread worker = new WorkerThread();
	// 4666 sends the message, 4667 loads the persons to choose from
	private int requestType = 4666;
	/**
	 * Units and persons last returned by the selector; onChecked replaces both lists, and the
	 * order of selectedPersons matches the rows in selectedPanel.
	 */
	private ArrayList<Parcelable> selectedUnits = new ArrayList<Parcelable>();
	private ArrayList<Parcelable> selectedPersons = new ArrayList<Parcelable>();

	/**
	 * Opens the selector with the given items. The title asks for units unless the notice's
	 * receivetype is 2, in which case it asks for persons. Any dialog already under the selector
	 * tag is removed first.
	 */
	private void showSelector(ArrayList<Parcelable> data) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"selector.dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		Intent intent = getIntent();
		int title = R.string.send_message_select_unit;
		// The intent must carry the notice under this key; this and several other methods read its
		// fields directly.
		NoticeModel model = (NoticeModel) intent.getParcelableExtra("common.data.content");
		if(model.receivetype == 2){
			title = R.string.send_message_select_person;
		}
		Bundle args = new Bundle();
		args.putInt("com.dorrevex.selector.key.TITLE", title);
		args.putParcelableArrayList("com.dorrevex.selector.key.CONTENT", data);
		SelectorDialogFragment dialog = SelectorDialogFragment.newInstance(args);
		dialog.setOnDialogCheckedListener(this);
		dialog.show(ft, "selector.dialog");
	}

	/**
	 * Inflates one row per person in list order, so each row's child index equals that person's
	 * index in selectedPersons. Each delete button carries its person as a tag for onClick.
	 */
	private void addPersonViews(ArrayList<Parcelable> selectedPersons) {
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		for (Parcelable parcelable : selectedPersons) {
			PersonEntity person = (PersonEntity) parcelable;
			// The row is inflated without a parent, so its layout params are supplied when it is
			// added to the panel.
			View view = inflater.inflate(R.layout.send_message_show_item_layout, null);
			TextView nameText = (TextView) view.findViewById(R.id.message_person_name);
			nameText.setText(person.getReceivername());
			
			FancyButton delete = (FancyButton) view.findViewById(R.id.message_person_delete);
			delete.setOnClickListener(this);
			delete.setTag(person);

			selectedPanel.addView(view,params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.send_message_show_layout);
		worker.setOnThreadListener(this);
		animHelper = new DisplayUtils(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.base_editor_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void setupViews() {
		messageInput = (EditText) findViewById(R.id.abc_send_message_text);
		selectButton = (Button) findViewById(R.id.abc_send_message_select);
		selectButton.setOnClickListener(this);

		panel = (LinearLayout) findViewById(R.id.linearlayout);
		selectedPanel = (LinearLayout) findViewById(R.id.abc_send_message_selected_panel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_person_delete:
			// The tag set in addPersonViews identifies the person, and indexOf finds it through
			// equals. The same index removes both the person and its row, which keeps the list and
			// the panel aligned.
			PersonEntity person = (PersonEntity) v.getTag();
			int index = selectedPersons.indexOf(person);
			selectedPersons.remove(index);
			selectedPanel.removeViewAt(index);
			// The panel is hidden once the last person is removed.
			if(selectedPersons.isEmpty()){
				animHelper.hideAnimView(panel,false);				
			}
			break;
		case R.id.abc_send_message_select:
			// If no units have been picked yet, the list is fetched from the server; after a pick,
			// the stored units are shown again without a new request.
			if (selectedUnits.isEmpty()) {
				// A tap during a running request is ignored.
				if (!worker.isAlive()) {
					requestType = 4667;
					setProgressMessage(getString(R.string.send_message_get_msg));
					showProgress();
					worker.start();
				}
			} else {
				// 展示选择项目对话框
				showSelector(selectedUnits);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog stops the running request.
		worker.stop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.actionbar_item_send:
			String content = messageInput.getText().toString();
			// Text made only of spaces counts as empty; after the toast the item still reaches the
			// superclass.
			if (content.trim().equals("")) {
				Toast.makeText(getApplicationContext(),
						R.string.send_message_notinput_msg, Toast.LENGTH_LONG)
						.show();
				break;
			}
			// With no receivers picked, nothing is sent.
			if(selectedPersons.isEmpty()){
				Toast.makeText(getApplicationContext(),
						R.string.send_message_unselect_person_msg, Toast.LENGTH_LONG)
						.show();
				
				break;
			}
			
			// 发送消息
			if (!worker.isAlive()) {
				requestType = 4666;
				// The message text reaches onRun as the worker's tag.
				worker.setTag(content);
				setProgressMessage(getString(R.string.reply_progress));
				showProgress();
				worker.start();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(Bundle data) {
		dismissProgress();
		switch (requestType) {
		case 4666:
			// A missing result or the string ERROR counts as failure; any other state is a success
			// and closes the screen.
			String state = data.getString("result", null);
			if (state == null) {
				Toast.makeText(getApplicationContext(),
						R.string.send_message_fail_message, Toast.LENGTH_LONG)
						.show();
			} else {
				if (state.equals("ERROR")) {
					Toast.makeText(getApplicationContext(),
							R.string.send_message_fail_message,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.send_message_success_message,
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
			break;
		case 4667:
			// These become the selector's items; an empty list shows a toast instead of an empty
			// dialog.
			ArrayList<Parcelable> persons = data.getParcelableArrayList("listPersons");
			if(!persons.isEmpty()){
				// 展示项目对话框
				showSelector(persons);
			}else{
				Toast.makeText(getApplicationContext(), R.string.send_message_unpersons_msg, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailed(Bundle data, int errCode, String errMessage) {
		dismissProgress();
		switch (requestType) {
		case 4666:
			ToastUtils.showToast(this, R.string.send_message_fail_message);
			break;
		case 4667:
			ToastUtils.showToast(this, R.string.send_message_get_fail_msg);
			break;
		}
		// After the failure toast, a session timeout is also passed to onSessionTimeout.
		if(errCode == NetworkException.SESSION_TIMEOUT){
			onSessionTimeout();
		}
	}

	@Override
	public void onRun(Bundle data) throws NetworkException {
		Intent intent = getIntent();
		// Role defaults to 1 when the intent lacks the extra; it is used only to fetch the unit
		// persons.
		int role = intent.getIntExtra("common.data.data.type", 1);
		NoticeModel model = (NoticeModel) intent.getParcelableExtra("common.data.content");
		final String id = model.id;
		NoticeService service = new NoticeService(this);
		switch (requestType) {
		case 4666:
			String content = worker.getTag().toString();
			ArrayList<String> recivers = new ArrayList<String>();
			// Receiver ids are read from the picks as they stand when the worker runs.
			for(Parcelable parcelable : selectedPersons){
				recivers.add(((PersonEntity)parcelable).getReceiverid());
			}
			
			String state = service.sendMessage(id, recivers, content);
			data.putString("result", state);
			break;
		case 4667:
			ArrayList<? extends Parcelable> persons = service.getUnitPersons(role, id);
			data.putParcelableArrayList("listPersons", persons);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		// The button asks for units only when receivetype is 1 and asks for persons otherwise.
		NoticeModel model = intent.getParcelableExtra("common.data.content");
		if(model.receivetype == 1){
			selectButton.setText(R.string.send_message_select_unit);
		}else{
			selectButton.setText(R.string.send_message_select_person);
		}
	}
	
	@Override
	public void onChecked(ArrayList<Parcelable> units, ArrayList<Parcelable> persons) {
		// The dialog's lists replace the stored ones. The panel is rebuilt from scratch so its
		// rows follow the new order of persons.
		selectedUnits = units;
		selectedPersons = persons;
		selectedPanel.removeAllViews();
		if(!selectedPersons.isEmpty()){
			addPersonViews(persons);
			animHelper.showAnimView(panel);
		}
	}
}
