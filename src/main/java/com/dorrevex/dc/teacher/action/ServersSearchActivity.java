/*
 * Lets the user pick a server configuration and returns the chosen one to the calling screen. The
 * configuration comes either from a full list loaded through workThread or from a name search.
 * onStart shows progress and starts workThread. onRun asks UserService for the list and stores it
 * in the result Bundle, and onSuccess copies it into the shared servers list and rebinds the list
 * view. The refresh menu item sets refreshing before restarting the thread, and cancelling the
 * progress dialog stops the thread.
 */
package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ServerListAdapter;
import com.dorrevex.dc.teacher.model.ServerConfigModel;
import com.dorrevex.dc.teacher.service.http.UserService;
import com.dorrevex.dc.teacher.common.ToastUtils;

import java.util.ArrayList;

/**
  * 服务器搜索
*/
public class ServersSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		TaskListener {
	
	private UserService serverApi; //服务器接口
	private SharedPreferences prefs; //用户配置

	private EditText searchInput; //搜索字段
	private ListView resultsList; //搜索结果集
	/**
	 * The single list that every adapter here wraps; onSuccess and onClick clear and refill it in
	 * place rather than replacing the object.
	 */
	private ArrayList<ServerConfigModel> servers = new ArrayList<ServerConfigModel>(); //服务器列表
	private ServerListAdapter resultsAdapter; //结果集适配器

	private final WorkerThread workThread = new WorkerThread();
	/**
	 * Only the refresh menu item sets this, and nothing here sets it back to false, so every load
	 * after the first manual refresh also forces the fixed timestamp.
	 */
	private boolean refreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.servers_search_layout);
		// Registered before any start so the load begun in onStart reports back to this activity.
		workThread.setOnThreadListener(this);
		serverApi = new UserService(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	@Override
	protected void onStart() { //启动后台线程加载配置文件
		super.onStart();
		setProgressMessage(getString(R.string.search_servers_progress_message));
		showProgress();
		// onStart runs each time the activity becomes visible, so the list is reloaded on every
		// return to this screen.
		workThread.start();
	}

	@Override
	public void setupViews() {
		searchInput = (EditText) findViewById(R.id.search_servers_input);
		resultsList = (ListView) findViewById(R.id.search_servers_results);
		resultsList.setOnItemClickListener(this);
		resultsAdapter = new ServerListAdapter(this, servers); //服务列表适配器
		resultsList.setAdapter(resultsAdapter);
	}

	@Override
	public void onRun(Bundle result) throws NetworkException {
		// The stored value is used as the last-update timestamp, and "0" is used when nothing has
		// been stored under this key.
		String lastUpdateTime = prefs.getString("com.common.library.config.session.code", "0");
		// On a forced refresh a fixed early date replaces the stored value; it is sent together
		// with the refreshing flag.
		lastUpdateTime = refreshing ? "1970-01-01 12:00:00" : lastUpdateTime; //强制刷新
		ArrayList<ServerConfigModel> datas = serverApi.getServerConfigUrls(refreshing, lastUpdateTime);
		// onSuccess reads the list back under this same key.
		result.putParcelableArrayList("list.server.urls", datas);
	}

	@Override
	public void onSuccess(Bundle result) {
		dismissProgress();
		ArrayList<ServerConfigModel> datas = result.getParcelableArrayList("list.server.urls");
		servers.clear();
		servers.addAll(datas);
		// A new adapter over the same servers list is created and attached after each load.
		resultsAdapter = new ServerListAdapter(this, servers); //服务列表适配器
		resultsList.setAdapter(resultsAdapter);
	}

	@Override
	public void onFailed(Bundle result, int errorCode, String message) {
		dismissProgress();
		ToastUtils.showToast(this, message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_servers_submit:
			Editable editable = searchInput.getText();
			// Null or empty text shows a prompt and skips the search; whitespace-only text passes
			// this check and becomes an empty query after trim().
			if(TextUtils.isEmpty(editable)) {
				ToastUtils.showToast(this, "请输入要搜索的单位名称");
				break;
			}
			if (!servers.isEmpty()) {
				servers.clear();
			}
			// The search runs directly in this handler, not through workThread; its results
			// replace the list, and notifyDataSetChanged redraws the existing adapter.
			ArrayList<ServerConfigModel> results = serverApi.searchServerPaths(editable.toString().trim());
			servers.addAll(results);
			resultsAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.actionbar_item_refresh:
			// Ignores the tap while a load is still running, so only one request is active at a
			// time.
			if(!workThread.isAlive()) {
				refreshing = true;
				setProgressMessage(getString(R.string.search_servers_progress_message));
				showProgress();
				workThread.start();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows whose item is not a ServerConfigModel are ignored and do not close the screen.
		if (item instanceof ServerConfigModel) {
			ServerConfigModel sm = (ServerConfigModel)item;
			Intent data = new Intent();
			data.putExtra("common.data.content", sm);
			// The caller gets the chosen model under "common.data.content" together with the
			// result code RESULT_SCHOOL_CHOSEN.
			setResult(BaseLoginActivity.RESULT_SCHOOL_CHOSEN, data);
			finish();
		}
	}
	
	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog stops the background load.
		workThread.stop();
	}

	
}
