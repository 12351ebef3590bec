/*
 * Asks the server to recover the password for a phone number. A tap on submit checks the number,
 * stores it as the worker's tag and starts the worker. onRun reads the tag back, calls UserService
 * and puts the reply under "result". onSuccess shows that reply as a toast, and onFailed shows the
 * error text.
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

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener,TaskListener{
	private EditText phoneInput;
	/**
	 * A single worker serves the screen; onCreate makes this activity its listener, and that must
	 * happen before any start.
	 */
	private WorkerThread worker = new WorkerThread();
	
	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState,R.layout.base_retrieve_password_layout);
		worker.setOnThreadListener(this);
	}
	
	@Override
	protected void setupViews() {
		phoneInput = (EditText) findViewById(R.id.retrieve_phone_input);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrieve_phone_submit:
			String phone = phoneInput.getText().toString();
			// Length is the only check: exactly 11 characters pass, while an empty field or a
			// 10-digit number shows the validation message and sends nothing. Characters are not
			// checked to be digits.
			if (phone.length() != 11) {
				Toast.makeText(getApplicationContext(), R.string.retrieve_password_validate_err_message, Toast.LENGTH_LONG).show();
				return;
			}
			// A tap while a request is still running is ignored, so a second request is never
			// started alongside the first.
			if (!worker.isAlive()) {
				worker.setTag(phone);
				worker.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(Bundle data) {
		String message = data.getString("result");
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailed(Bundle data, int errCode, String errMessage) {
		Toast.makeText(getApplicationContext(), errMessage, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onRun(Bundle data) throws NetworkException {
		// The phone number reaches this method only through the tag that onClick set before start.
		String phone = worker.getTag().toString();
		String message = new UserService(this).retrievePassword(phone);
		data.putString("result", message);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes the activity directly rather than going through goBack.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
