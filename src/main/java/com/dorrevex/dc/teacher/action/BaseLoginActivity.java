package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.model.ServerConfigModel;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.ActivityUtils;

/**
 * 登录界面<br>
 * Account and password, the school (its server) to log in to, and the way to a forgotten password.
 * A successful login is saved by TeacherService.execLogin and opens the main screen.
 */
public class BaseLoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code of the school choice; ServersSearchActivity answers with result code 12 and the
	 * chosen ServerConfigModel under "common.data.content".
	 */
	private static final int REQUEST_CHOOSE_SCHOOL = 0x12;
	static final int RESULT_SCHOOL_CHOSEN = 12;
	private static final String TAG_LOGIN = "teacher.tag.network.TAG_LOGIN";
	private static final String TAG_BINDING = "teacher.tag.network.TAG_BINDING";

	private EditText accountInput;
	private EditText passwordInput;
	private TextView schoolView;
	private TeacherService loginService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.base_login_layout);
		loginService = new TeacherService(this);
		loginService.setOnResponseResultListener(loginListener);
	}

	@Override
	protected void setupViews() {
		accountInput = (EditText) findViewById(R.id.login_account_input);
		passwordInput = (EditText) findViewById(R.id.login_password_input);
		schoolView = (TextView) findViewById(R.id.login_choose_school);

		findViewById(R.id.login_submit).setOnClickListener(this);
		schoolView.setOnClickListener(this);
		findViewById(R.id.login_forget_password).setOnClickListener(this);

		// The account of the last login is filled in again.
		LoginEntity lastLogin = LoginEntity.getLoginResult();
		if (lastLogin != null && lastLogin.username != null) {
			accountInput.setText(lastLogin.username);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			String account = accountInput.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				ToastUtils.showToast(this, R.string.login_account_empty);
				break;
			}
			String password = passwordInput.getText().toString();
			showProgress(getString(R.string.login_progress_message));
			loginService.execLogin(TAG_LOGIN, account, password);
			break;
		case R.id.login_choose_school:
			startActivityForResult(new Intent(this, ServersSearchActivity.class), REQUEST_CHOOSE_SCHOOL);
			break;
		case R.id.login_forget_password:
			startActivity(new Intent(this, RetrievePasswordActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CHOOSE_SCHOOL || resultCode != RESULT_SCHOOL_CHOSEN || data == null) {
			return;
		}
		ServerConfigModel school = data.getParcelableExtra("common.data.content");
		if (school == null || TextUtils.isEmpty(school.getServerIp())) {
			return;
		}
		// The chosen school's server becomes the address every request goes to.
		String address = school.getServerIp().trim();
		if (!address.startsWith("http://") && !address.startsWith("https://")) {
			address = "http://" + address;
		}
		if (!address.endsWith("/")) {
			address = address + "/";
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit()
				.putString("com.common.library.config.ipaddress", address)
				.putString("com.common.library.config.ip.primarykey", school.getId())
				.apply();
		schoolView.setText(school.getServerName());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog abandons the login request.
		loginService.cancelRequest(TAG_LOGIN);
	}

	@Override
	protected void onDestroy() {
		loginService.cancelRequest(TAG_LOGIN);
		super.onDestroy();
	}

	private final BaseService.SimpleResponseListener loginListener = new BaseService.SimpleResponseListener() {
		@Override
		public void onResponseComplete(Object tag, RequestMessage message) {
			dismissProgress();
			// The login itself was saved by execLogin; "is_ever_login" lets the next start begin
			// with push.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseLoginActivity.this);
			prefs.edit().putBoolean("is_ever_login", true).apply();
			// 绑定推送id; a service without a listener, so the answer does not come back here
			new TeacherService(BaseLoginActivity.this).bindingBaiduPush(TAG_BINDING, prefs,
					LoginEntity.getLoginResult().username);
			Intent intent = new Intent(BaseLoginActivity.this, MainActionbarActivity.class);
			startActivity(intent);
			// After a forced re-login (AgainLoginReceiver) the screens left behind close, as on logout.
			if (getIntent().getBooleanExtra("TAG_AGAIN_ACTION", false)) {
				ActivityUtils.finishActivitys();
			}
			finish();
		}

		@Override
		public void onResponseError(Object tag, VolleyError error) {
			dismissProgress();
			ToastUtils.showToast(BaseLoginActivity.this, error.getMessage());
		}
	};
}
