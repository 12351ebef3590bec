/*
 * Checks the three password fields and sends the change through TeacherService under one tag. A
 * progress dialog covers the request, and cancelling it or destroying the screen cancels the
 * request. The listener closes the dialog, shows either the server's message or a default text,
 * and finishes the screen. On error the screen stays open for another try.
 */
package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.service.message.RequestMessage;

/**
 * 修改密码<br>
 * Old password, new password typed twice; sent by TeacherService.modifyPassword
 * (mobile/user/updatepassword.json) and the server's message shown.
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG_MODIFY_PASSWORD = "teacher.tag.network.TAG_MODIFY_PASSWORD";

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private TeacherService passwordService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.settings_modify_password_layout);
		passwordService = new TeacherService(this);
		// modifyListener is a field initializer, so it already exists when onCreate runs.
		passwordService.setOnResponseResultListener(modifyListener);
	}

	@Override
	protected void setupViews() {
		oldPasswordInput = (EditText) findViewById(R.id.modify_pwd_old_input);
		newPasswordInput = (EditText) findViewById(R.id.modify_pwd_new_input);
		confirmPasswordInput = (EditText) findViewById(R.id.modify_pwd_confirm_input);
		findViewById(R.id.modify_pwd_submit).setOnClickListener(this);
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_pwd_submit:
			// Passwords are not trimmed, so spaces count: a new "abc" with a confirm of "abc "
			// fails the match.
			String oldPassword = oldPasswordInput.getText().toString();
			String newPassword = newPasswordInput.getText().toString();
			String confirmPassword = confirmPasswordInput.getText().toString();
			// The checks run in order and only the first failure is shown. An empty confirm with a
			// non-empty new password ends in the mismatch message.
			if (TextUtils.isEmpty(oldPassword)) {
				ToastUtils.showToast(this, R.string.modify_pwd_empty_old);
			} else if (TextUtils.isEmpty(newPassword)) {
				ToastUtils.showToast(this, R.string.modify_pwd_empty_new);
			} else if (!newPassword.equals(confirmPassword)) {
				ToastUtils.showToast(this, R.string.modify_pwd_not_same);
			} else if (passwordService.isFinishedRequest(TAG_MODIFY_PASSWORD)) {
				showProgress(getString(R.string.submit_modify_progress));
				passwordService.modifyPassword(TAG_MODIFY_PASSWORD, oldPassword, newPassword);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog abandons the request.
		passwordService.cancelRequest(TAG_MODIFY_PASSWORD);
	}

	@Override
	protected void onDestroy() {
		passwordService.cancelRequest(TAG_MODIFY_PASSWORD);
		super.onDestroy();
	}

	private final BaseService.SimpleResponseListener modifyListener = new BaseService.SimpleResponseListener() {
		@Override
		public void onResponseComplete(Object tag, RequestMessage message) {
			dismissProgress();
			// A null message, or one with empty text, falls back to the default success text.
			CharSequence text = message == null ? null : message.getMessage();
			if (TextUtils.isEmpty(text)) {
				ToastUtils.showToast(ModifyPasswordActivity.this, R.string.submit_modify_successful);
			} else {
				ToastUtils.showToast(ModifyPasswordActivity.this, text.toString());
			}
			// The screen closes on every completed response, whatever the message says.
			finish();
		}

		@Override
		public void onResponseError(Object tag, VolleyError error) {
			// On error the form stays filled in, so the user can try again.
			dismissProgress();
			ToastUtils.showToast(ModifyPasswordActivity.this, error.getMessage());
			if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
				onSessionTimeout();
			}
		}
	};
}
