/*
 * Lists the students for one homework, identified by the intent extra common.data.id, so the
 * teacher can rate them, check them and submit recommendations. One WorkerThread serves three
 * request kinds, chosen by requestType before each start: 0x1122 fetches the homework state,
 * 0x1125 submits one student's evaluation, and 0x1653 submits recommendations for the whole list.
 * onRun, onSuccess and onFailed all branch on the same requestType, so it must not change while
 * the worker runs; the isAlive checks guard this.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.common.library.view.OnRefreshListener;
import com.common.library.view.XListView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.HomeworkPeoplesAdapter;
import com.dorrevex.dc.teacher.model.HomeworkPeoplesModel;
import com.dorrevex.dc.teacher.model.HomeworkState;
import com.dorrevex.dc.teacher.service.http.HomeworkService;
import com.dorrevex.dc.teacher.common.ToastUtils;

import java.util.ArrayList;

public class HomeworkFeedbackActivity extends BaseActivity implements TaskListener, OnRefreshListener{

	private XListView listView;
	private TextView emptyView;

    HomeworkPeoplesAdapter adapter;
    private HomeworkService homeworkService;
	private DisplayUtils animationHelper;
    /**
     * Position in students that a successful 0x1125 result overwrites.
     */
    int selectedIndex;

	final WorkerThread worker = new WorkerThread();

    /**
     * Is 0 before any fetch. A refresh sets it to 1 and each load-more adds one, so a first
     * load-more jumps from 0 to 2. Values of 1 or less mark a refresh in the callbacks.
     */
    private int pageIndex=0;
	/**
	 * Selects the branch taken in onRun, onSuccess and onFailed; it starts as the list fetch.
	 */
	int requestType = 0x1122;
    /**
     * The same list object is handed to the adapter, so changes made here appear after
     * notifyDataSetChanged.
     */
    final ArrayList<HomeworkPeoplesModel> students = new ArrayList<HomeworkPeoplesModel>();

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.homework_show_feedback_layout);

        worker.setOnThreadListener(this);
        homeworkService = new HomeworkService(this);
        animationHelper = new DisplayUtils(this);

        // Triggers an initial refresh of the list, with this activity as the listener.
        listView.refresh(this);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_homework_feedback_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        homeworkService.shutdownHttpClient();
    }

    @Override
	public void onFailed(Bundle bundle, int errno, String failedMessage) {
        switch (requestType){
            case 0x1122:{
                // Stops whichever indicator the failed fetch used: pull-to-refresh when pageIndex
                // is 1 or less, load-more otherwise.
                if(pageIndex<=1) listView.stopRefresh();
                else listView.stopLoadMore();

                // The empty view appears only when no students are left from an earlier fetch.
                if(students.isEmpty()){
                    animationHelper.showAnimView(emptyView);
                }else{
                    animationHelper.hideAnimView(emptyView, false);
                }
            }
            break;

            case 0x1125:
            case 0x1653:{
                dismissProgress();
            }
            break;
        }

		ToastUtils.showToast(this, failedMessage);
        // After the toast, an expired session is also handed to onSessionTimeout.
        if(errno== NetworkException.SESSION_TIMEOUT){
            onSessionTimeout();
        }
    }

    @Override
    public void onLoadMore() {
        if(!worker.isAlive()){
            requestType = 0x1122;

            // A load-more before any refresh skips page 1, so pageIndex goes from 0 to 1 and then
            // to 2.
            if(pageIndex==0){
                pageIndex = 1;
            }
            pageIndex++;
            worker.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                this.finish();
            }
            break;
            case R.id.actionbar_item_refresh:{
                listView.refresh(this);
            }
            break;
            case R.id.actionbar_item_recommend:{
                if(!worker.isAlive()){
                    // Submits recommendations for the whole current students list behind a
                    // progress dialog, which onSuccess or onFailed dismisses.
                    requestType = 0x1653;

                    setProgressMessage(getString(R.string.submit_received_progress));
                    showProgress();

                    worker.start();
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
	public void onRefresh() {
        if(!worker.isAlive()){
            requestType = 0x1122;
            listView.setPullLoadEnable(2);
            // pageIndex is reset to 1 on every refresh, which the <=1 checks treat as a refresh.
            pageIndex = 1;
            worker.start();
        }
	}

	@Override
	public void onRun(Bundle bundle) throws NetworkException {
        String homworkid = getIntent().getStringExtra("common.data.id");
		switch (requestType){
            case 0x1122:{
                HomeworkState state = homeworkService.getHomeworkState(homworkid);
                bundle.putParcelable("data.homework.state", state);
            }
            break;

            case 0x1125:{
                // The student model arrives through the worker tag. A false result leaves
                // data.people out of the bundle, and onSuccess then has nothing to update.
                HomeworkPeoplesModel model = (HomeworkPeoplesModel) worker.getTag();
                if(homeworkService.submitEvaluate(homworkid, model.studentId, model.evaluate)){
                    bundle.putParcelable("data.people", model);
                }
            }
            break;

            case 0x1653:{
                // The result is not checked; onSuccess reports completion whenever no exception is
                // thrown.
                homeworkService.submitRecommends(homworkid, students);
            }
            break;
        }
	}

    @Override
	public void onSuccess(Bundle bundle) {
        switch (requestType){
            case 0x1122:{
                HomeworkState state = bundle.getParcelable("data.homework.state");
                ArrayList<HomeworkPeoplesModel> models = state.listPeoples;
                int mySize = models.size();
                // The fetched list replaces the held one rather than being appended to it.
                students.clear();
                students.addAll(models);

                // Rebuilds the adapter on a refresh or when none exists yet; otherwise it only
                // stops load-more and redraws. For example, pageIndex 3 with an existing adapter
                // takes the else branch.
                if(pageIndex<=1 || adapter==null){
                    if(pageIndex<=1) listView.stopRefresh();
                    else listView.stopLoadMore();
                    if(students.isEmpty()){
                        animationHelper.showAnimView(emptyView);
                    }else{
                        animationHelper.hideAnimView(emptyView, false);
                    }
                    // A new adapter with fresh listeners is built on refresh. A load-more
                    // reuses it, or builds it when no refresh has created it yet.
                    adapter = new HomeworkPeoplesAdapter(this, students);
                    adapter.setOnRatingBarChangeListener(new RatingChangeListener(this));
                    adapter.setOnCheckedChangeListener(new CheckedChangeListener(this));
                    listView.setAdapter(adapter, false);
                    listView.setEmptyView(emptyView);
                }else{
                    listView.stopLoadMore();
                    adapter.notifyDataSetChanged();
                }
            }
            break;

            case 0x1125:{
                dismissProgress();
            
                HomeworkPeoplesModel viewmodel = bundle.getParcelable("data.people");
                if(viewmodel != null){
                    ToastUtils.showToast(this, R.string.submit_check_complete);
                    // Replaces the student at selectedIndex, then gives the list to the adapter
                    // again before redrawing.
                    students.set(selectedIndex, viewmodel);
                    adapter.onResetDatas(students);
                    adapter.notifyDataSetChanged();
                }
            }
            break;

            case 0x1653:{
               dismissProgress();
               ToastUtils.showToast(this, R.string.submit_check_complete);
            }
            break;
        }
    }

    @Override
    protected void setupViews() {
        listView = (XListView) findViewById(R.id.homework_feedback_listdatas);
        listView.setPullLoadEnable(2);
        listView.setXListViewListener(this);
        listView.setLocalRefreshRecordKey("refresh.time.homework.feedback");
        // The adapter stays null until the first successful fetch builds one in onSuccess.
        listView.setAdapter(null);

        emptyView = (TextView) findViewById(R.id.textview);
        emptyView.setText(R.string.empty_homework_feedback_message);
    }
}
