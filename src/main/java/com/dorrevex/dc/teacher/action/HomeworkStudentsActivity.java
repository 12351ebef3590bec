/*
 * Lists classes for choosing homework recipients and returns the chosen class numbers. onStart
 * takes the current selection from the intent and asks the list to refresh. onRefresh and
 * onLoadMore start the worker, and onRun asks HomeworkService for the classes. onSuccess replaces
 * the list, puts a null row first and hands the selection to the adapter. Taps toggle a row's
 * checkbox and update selectedNumbers, which the accept action sends back with RESULT_OK.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.common.library.view.OnRefreshListener;
import com.common.library.view.PinnedSectionListView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.SelectStudentsAdapter;
import com.dorrevex.dc.teacher.adapter.ClassSelectHolder;
import com.dorrevex.dc.teacher.model.ClassModel;
import com.dorrevex.dc.teacher.service.http.HomeworkService;
import com.dorrevex.dc.teacher.common.ToastUtils;

import java.util.ArrayList;

public class HomeworkStudentsActivity extends BaseActivity implements OnItemClickListener, TaskListener, OnRefreshListener 
{


	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	private PinnedSectionListView listView;
	private SelectStudentsAdapter adapter;
	private TextView emptyView;
	private DisplayUtils animHelper;
	private final WorkerThread worker = new WorkerThread();
	/**
	 * Passed to getClsStudents. onSuccess and onFailed also read it to choose which list indicator
	 * to stop.
	 */
	private boolean loadingMore = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.homework_selectstudents_layout);
		worker.setOnThreadListener(this);
		animHelper = new DisplayUtils(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.notice_people_actionbars, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onExecuteRefresh() 
	{
		listView.refresh(this);
	}


	@Override
	public void onFailed(Bundle currentExecutes, int statusCode,
			String statusMessage) 
	{
		// Picks the indicator to stop with the same test onSuccess uses, then shows the empty view
		// if nothing has loaded.
		if (loadingMore || classes.isEmpty())
		{
			listView.stopRefresh();
		}
		else
		{
			listView.stopLoadMore();
		}
		if (classes.isEmpty())
		{
			animHelper.showAnimView(emptyView);
		}
		else
		{
			animHelper.hideAnimView(emptyView, false);
		}
		ToastUtils.showToast(this, statusMessage);
		if (statusCode == NetworkException.SESSION_TIMEOUT)
		{
			onSessionTimeout();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// Only ClassModel rows react; the leading null row fails the instanceof test.
		Object object = parent.getItemAtPosition(position);
		if (object instanceof ClassModel)
		{
			ClassModel classModel = (ClassModel)object;
			ClassSelectHolder holder = (ClassSelectHolder)view.getTag();

			holder.checkBox.toggle();
			boolean checked = holder.checkBox.isChecked();
			// The checked state is also kept by row position in the adapter, alongside the number
			// list.
			adapter.getSelecteds().put(position, checked);
			String number = classModel.number;
			// Checking adds the number only if it is absent; any other case removes it, so
			// unchecking drops the class from the result.
			if (checked && !selectedNumbers.contains(number))
			{
				selectedNumbers.add(number);
			}
			else
			{
				selectedNumbers.remove(number);
			}
			adapter.notifyDataSetChanged();

		}
	}


	@Override
	public void onLoadMore() 
	{
		if (!worker.isAlive())
		{
			// Marks the request as a load-more before starting, and onRun passes that on to
			// getClsStudents.
			loadingMore = true;
			worker.start();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.actionbar_item_refresh:
		{
			listView.refresh(this);
		}
		break;
		case R.id.actionbar_item_accept:
		{
			Intent response = new Intent();
			// Accept returns the selection under the key HomeworkNewActivity reads in
			// onActivityResult.
			response.putExtra("common.data.content", selectedNumbers);
			setResult(RESULT_OK, response);
			finish();
		}
		break;
		case android.R.id.home:
		{
			this.finish();
		}
		break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh() 
	{
		if (!worker.isAlive())
		{
			listView.setPullLoadEnable(2);
			// When classes are already shown, true is passed to getClsStudents; on a first load
			// with an empty list, false.
			loadingMore = !classes.isEmpty();
			worker.start();
		}
	}


	@Override
	public void onRun(Bundle currentExecutes) throws NetworkException
	{
		HomeworkService service = new HomeworkService(this);
		ArrayList<ClassModel> responses = service.getClsStudents(loadingMore);
		currentExecutes.putParcelableArrayList("data.list.students", responses);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Each onStart resets the selection to the list passed in the intent and reloads.
		selectedNumbers = getIntent().getStringArrayListExtra("common.data.content");
		listView.refresh(this);
	}

	@Override
	public void onSuccess(Bundle currentExecutes)
	{
		ArrayList<ClassModel> responses = currentExecutes.getParcelableArrayList("data.list.students");
		// The list is replaced when loadingMore is set or nothing is shown yet, as on a first
		// load. Otherwise only the load-more indicator stops.
		if (loadingMore || classes.isEmpty())
		{
			listView.stopRefresh();
			classes.clear();
			classes.addAll(responses);
			if (classes.isEmpty())
			{
				animHelper.showAnimView(emptyView);
			}
			else
			{
				// leading null entry serves as the list's section header
				classes.add(0, null);
				animHelper.hideAnimView(emptyView, false);
			}
			// The adapter is built once. Later loads reuse it but still pass in selectedNumbers,
			// because onStart may have replaced that list.
			if (adapter == null)
			{
				adapter = new SelectStudentsAdapter(this, classes);
				adapter.setSelectedNumbers(selectedNumbers);
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.setSelectedNumbers(selectedNumbers);
				adapter.notifyDataSetChanged();
			}
			listView.setEmptyView(emptyView);
		}
		else
		{
			listView.stopLoadMore();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setupViews() 
	{
		listView = (PinnedSectionListView) findViewById(R.id.homework_students);
		listView.setPullLoadEnable(2);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setLocalRefreshRecordKey(
				"refresh.list.students");

		// The list has no adapter until the first success builds one.
		listView.setAdapter(null);
		emptyView = (TextView)findViewById(R.id.textview);
		emptyView.setText(R.string.notpeople_empty_message);
	}

	/**
	 * Rows for the adapter; after a non-empty load, the first element is null.
	 */
	private      ArrayList<ClassModel> classes = new ArrayList<ClassModel>();
	private ArrayList<String> selectedNumbers = new ArrayList<String>();




}
