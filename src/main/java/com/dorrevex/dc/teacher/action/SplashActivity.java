/*
 * Launch screen. onCreate goes fullscreen, registers the activity as its worker's listener, and
 * restarts Baidu push when is_ever_login is saved. Each onStart fetches a welcome image over
 * Volley from the saved server address. The worker checks the stored login off the UI thread in
 * onRun, and then onSuccess or onFailed opens the main screen or the login screen and finishes the
 * splash. navigateOnLaunch reads the saved login state instead of asking the server, and each
 * failed check clears is_ever_login and stops push.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.android.pushservice.PushManager;
import com.common.library.callback.TaskListener;
import com.common.library.exception.NetworkException;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.service.http.UserService;
import com.dorrevex.dc.teacher.util.CommonUtils;

/**
 * 启动引导页
 */
@SuppressWarnings("deprecation")
public class SplashActivity extends android.support.v4.app.FragmentActivity implements
		TaskListener {

	ImageView logoImage;
	SharedPreferences preferences;
	/**
	 * Runs onRun off the UI thread, then reports back through onSuccess or onFailed; the listener
	 * is set in onCreate.
	 */
	final WorkerThread backgroundTask = new WorkerThread();
	/**
	 * Stays null until the first onStart, so onDestroy stops it only if it was built.
	 */
	RequestQueue queue;

	/**
	 * 未授权时进入登录界面，已授权时延迟一秒后继续
	 */
	final void navigateOnLaunch() {
		// Only an explicit saved login state of true takes the delayed path; a missing key counts as
		// false and opens the login screen at once.
		if (preferences.getBoolean("com.dorrevex.dc.teacher.LOGIN_STATE", false)) {
			// DelayedNavigation gets this activity and runs after 1000 ms, on the looper of the
			// thread that created the Handler.
			new Handler().postDelayed(new DelayedNavigation(this), 1000);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, BaseLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);

		// 设置全屏
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.base_splash_layout);
		backgroundTask.setOnThreadListener(this);
		logoImage = (ImageView) findViewById(R.id.imageview);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// 如果存在 普通登录账号——则开启百度推送
		if (this.preferences.getBoolean("is_ever_login", false)) {
			// Push starts only for an account that has logged in before; the key is looked up by
			// CommonUtils.getMetaValue under api_key.
			PushManager.startWork(getApplicationContext(),
					0,
					CommonUtils.getMetaValue(this, "api_key"));
		}
	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onFailed(Bundle message, int ecode, String air) {
		// Same cleanup as the invalid-session branch of onSuccess: clearing is_ever_login stops
		// the next onCreate from restarting push.
		preferences.edit().putBoolean("is_ever_login", false).apply();
		// 若验证失败 - 则停止百度推送
		PushManager.stopWork(getApplicationContext());
		ToastUtils.showToast(this, R.string.login_session_timeout);
		startActivity(new Intent(this, BaseLoginActivity.class));
		finish();
	}

	/**
	 * 验证当前登录的用户信息<br>
	 * 若登录状态不合法-将跳转到登录界面
	 * */
	@Override
	public void onRun(Bundle message) throws NetworkException {
		final UserService us = new UserService(this);
		boolean validateResult = us.validateLoginStatus();
		// The only result passed across threads; onSuccess reads it back under the same key.
		message.putBoolean("validateResult", validateResult);
	}

	@Override
	protected void onStart() {
		super.onStart();

		final String url = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("com.common.library.config.ipaddress", "http://")
				+ "images/mobile_welcome_img.jpg";

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;

		// Max width and height of 0 let Volley decode without downscaling, and RGB_565 takes 2
		// bytes per pixel instead of 4.
		ImageRequest imageRequest = new ImageRequest(url,
				new WelcomeImageListener(this, screenW, screenH), 0, 0,
				ImageView.ScaleType.MATRIX, Bitmap.Config.RGB_565,
				new WelcomeImageErrorListener(this));
		imageRequest.setRetryPolicy(new WelcomeRetryPolicy(this));
		// The request queue is built on the first onStart and shared between starts.
		if (queue == null) {
			queue = Volley.newRequestQueue(this);
		}
		queue.add(imageRequest);
	}

	@Override
	public void onSuccess(Bundle message) {
		Intent intent = new Intent();
		// A valid session binds push for the logged-in username and opens the main screen. An
		// invalid one undoes the push setup before going to login.
		if (message.getBoolean("validateResult")) {
			// 进入首页
			intent.setClass(SplashActivity.this, MainActionbarActivity.class);
			// 绑定推送id (the client id Getui handed over since the login, too)
			new TeacherService(this).bindingBaiduPush("teacher.tag.network.TAG_BINDING", preferences,
					LoginEntity.getLoginResult().username);
		} else {
			// 进入登录页
			preferences.edit().putBoolean("is_ever_login", false).apply();
			// 若验证失败 - 则停止百度推送
			PushManager.stopWork(getApplicationContext());
			ToastUtils.showToast(getApplicationContext(),
					R.string.login_session_timeout);
			intent.setClass(this, BaseLoginActivity.class);
		}
		// Finishing takes the splash off the back stack, so Back from the next screen does not
		// return here.
		startActivity(intent);
		finish();
	}

}
