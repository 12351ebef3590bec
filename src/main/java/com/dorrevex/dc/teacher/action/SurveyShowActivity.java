/*
 * Shows one survey in a ProgressWebView. setupViews configures the web view, and onCreate sets the
 * action-bar title and loads the page. loadSurveyPage builds the URL from the saved server
 * address, the logged-in user's validateCode and userid, and the survey id extra, then installs a
 * SurveyWebViewClient given that same URL. The refresh menu item rebuilds the URL and loads it
 * again.
 */
package com.dorrevex.dc.teacher.action;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.model.LoginModel;
import com.dorrevex.library.hybrid.views.ProgressWebView;

import java.lang.reflect.Method;

/**
 * 自选测验 - 显示界面
 */
public class SurveyShowActivity extends BaseActivity {

	private ProgressWebView webView;

	/**
	 * "surveycontent.action?code=%1$s&clienttype=3&userid=%2$s&surveyId=%3$s"
	 * code是验证码，userid是当前用户的id， surveyId是自选测验的Id
	 */
	private void loadSurveyPage() {
		// With no saved address the base is the default string, giving that base plus
		// mobile/teacher/survey/surveycontent.action?code=…&clienttype=3&userid=…&surveyId=….
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder
				.append(PreferenceManager
						.getDefaultSharedPreferences(this)
						.getString("com.common.library.config.ipaddress",
								"http://work.portal.example/"))
				.append("mobile/teacher/survey/surveycontent.action?");
		// The login is read on every load, so a refresh picks up the current code and userid.
		LoginModel model = LoginModel.getLoginResult();
		urlBuilder.append("code=").append(model.validateCode).append(
				"&clienttype=3").append("&userid=").append(model.userid).append(
				"&surveyId=").append(
				getIntent().getStringExtra("survey.data.id"));

		webView.loadUrl(urlBuilder.toString());
		// The client is installed after loadUrl and is given the same URL string.
		webView.setWebViewClient(new SurveyWebViewClient(this, urlBuilder
				.toString()));
	}

	@SuppressLint("NewApi")
	private void enableTextSelection() {
		// Only below API 10 does this method act. It tries WebView.selectText by reflection, then
		// emulateShiftHeld, and finally sends a left-shift key-down to the web view.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				Method selectionWebView = WebView.class
						.getMethod("selectText");
				selectionWebView.invoke(webView);
			} catch (Exception ex) {
				try {
					Method selectionWebView = WebView.class
							.getMethod("emulateShiftHeld");
					selectionWebView.invoke(webView);
				} catch (Exception ex1) {
					KeyEvent shiftPressEvent = new KeyEvent(0, 0,
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
					shiftPressEvent.dispatch(webView);
				}
			}
		}
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.survey_show_layout);

		String title = getIntent().getStringExtra("survey.data.title");
		// The title comes from the survey.data.title extra set by SurveyActivity.
		getSupportActionBar().setTitle(title);

		// 加载自选测验的数据
		loadSurveyPage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.actionbar_item_refresh:
			loadSurveyPage();
			break;
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 设定界面组件 */
	@Override
	protected void setupViews() {
		webView = (ProgressWebView) findViewById(R.id.survey_show_content);
		enableTextSelection();

		// A transparent color is set first, then the drawable as the background.
		webView.setBackgroundColor(0);
		webView.setBackgroundResource(R.drawable.boss_unipay_list_c_top);
		webView.setOnCreateContextMenuListener(this);
		WebSettings settings = webView.getSettings();
		// JavaScript is on, zoom is supported without built-in controls, the layout is
		// single-column and the cache mode is default.
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setAppCacheEnabled(true);
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

}
