/*
 * Lets the user type feedback and sends it in the background through UserService. Submitting a
 * non-blank message stores it as the worker's tag, starts the worker, shows a sent notice and
 * closes the screen at once. onRun then reads the tag back and sends it, and the result callbacks
 * do nothing, so a failure is never shown.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.service.http.UserService;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, TaskListener {

	private EditText inputView;
	private final WorkerThread worker = new WorkerThread();

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.settings_feedback_submit:{
				String msg = inputView.getText().toString();
				// Input that is only whitespace counts as empty. It shows a notice, and the screen
				// stays open.
				if(msg.trim().equals("")){
					Toast.makeText(this, R.string.feecback_empty_message, Toast.LENGTH_LONG).show();
				}else if(!worker.isAlive()){
					// The tag carries the message to onRun, which runs on the worker thread after
					// the screen has been asked to finish.
					worker.setTag(msg);
					worker.start();
					
					Toast.makeText(this, R.string.feecback_send_message, Toast.LENGTH_LONG).show();
					finish();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.settings_feedback_layout);
		worker.setOnThreadListener(this);
	}

	@Override
	public void onFailed(Bundle bundle, int errno, String failedMessage) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:{
				this.finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRun(Bundle bundle) throws NetworkException {
		String msg = worker.getTag().toString();
		UserService userService=new UserService(this);
		userService.sendFeedback(msg);
	}

	@Override
	public void onSuccess(Bundle bundle) {
	}

	@Override
	protected void setupViews() {
		inputView = (EditText) findViewById(R.id.settings_feedback_content);
	}

}
