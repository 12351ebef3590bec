/*
 * Queries people's whereabouts records for one month and shows them in a pull-to-refresh list,
 * with a button that opens a month picker. The year and month come from the current date on the
 * first initViews, and firstLoad keeps them when the view is recreated. currentMonth holds the
 * queried month and may be 13, which stands for January of the next year. onResume, the pull
 * gesture, the action-bar refresh item and a month choice all call refreshListener. It formats a
 * padded year-month string and asks TeacherService for that month's records, replacing the list on
 * success.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.adapter.WhereGoAdapter;
import com.dorrevex.dc.teacher.entity.WherergoEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService.SimpleResponseListener;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.view.SpinnerDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * 人员去向查询
 */
@NBSInstrumented
public class PeopleWheregoFragment extends BaseFragment implements View.OnClickListener,
        SpinnerDialogFragment.SpinnerClickListener {
    private TeacherService peopleService;
    private WhereGoAdapter adapter;

    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;
    private FancyButton dateSelector;

    /**
     * selectedYear and selectedMonth hold the year and month (1-12) fixed on first load.
     * currentMonth is the month being queried, ranging from 1 to selectedMonth+1.
     */
    private int selectedYear, selectedMonth, currentMonth;
    /**
     * Set while the month picker contains a 13th entry, and cleared when the chosen month is 12 or
     * less; it decides whether the label shows the next year.
     */
    private boolean yearOverflow = false;
    /**
     * Cleared in onActivityCreated, so initViews on a recreated view keeps the chosen month
     * instead of resetting it to today.
     */
    private boolean firstLoad = true;

    public static Fragment newInstance(Bundle args) {
        PeopleWheregoFragment instance = new PeopleWheregoFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_wherego_layout, container, false);
    }

    @Override
    protected void initViews(View view) {
        if(firstLoad) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            selectedYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so one is added to get 1-12.
            selectedMonth = currentMonth = calendar.get(Calendar.MONTH) + 1;
        }

        dateSelector = (FancyButton) view.findViewById(R.id.date_selector);
        dateSelector.setOnClickListener(this);
        // This label uses selectedYear and currentMonth as they are; onSpinnerClick rewrites it
        // with the year-overflow correction after a choice.
        dateSelector.setText(getString(R.string.current_month_selected, selectedYear, currentMonth));
        refreshLayout = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) view.findViewById(R.id.turbo_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        LayoutInflater factInflater = LayoutInflater.from(context);
        View emptyView = factInflater.inflate(
                R.layout.empty_message_layout, (ViewGroup) recyclerView.getParent(), false);
        AppCompatTextView textView = (AppCompatTextView) emptyView.findViewById(R.id.textview);
        textView.setText(R.string.not_query_peoplewherego_empty_message);

        adapter = new WhereGoAdapter(context, recyclerView);
        adapter.setEmptyView(emptyView);
        // Load-more is off because each request returns the whole month and replaces the list.
        adapter.setGestureSlideingLoaderMore(false);
        recyclerView.setAdapter(adapter);
    }

    private final String requestTag = "teacher.tag.network.TAG_PEOPLE_WHEREGO";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that the refresh menu item is delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);
        peopleService = new TeacherService(context);
    }

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if(peopleService.isFinishedRequest(requestTag)) {
                StringBuilder dateBuilder = new StringBuilder();
                // A currentMonth of 13 is sent as month 1 of selectedYear+1.
                dateBuilder.append(currentMonth > 12 ? selectedYear + 1 : selectedYear)
                        .append("-")
                        .append(currentMonth > 12 ? 1 : currentMonth);

                // 单位数月份补零
                if(dateBuilder.length() == 6)
                    dateBuilder.insert(5, 0);

                // A new response listener is registered before each request. Both callbacks stop
                // the spinner, but only a success replaces the list, so an error keeps the
                // previous rows on screen.
                peopleService.setOnResponseResultListener(new SimpleResponseListener<WherergoEntity>(){
                    @Override
                    public void onResponseError(Object tag, VolleyError error) {
                        if(tag.equals(requestTag)) {
                            refreshLayout.setRefreshing(false);
                            ToastUtils.showToast(context, error.getMessage());
                            // A session timeout also broadcasts againLoginAction, in addition to
                            // the error toast.
                            if(error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                                context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
                            }
                        }
                    }

                    @Override
                    public void onResponseResultArray(Object tag, ArrayList<WherergoEntity> results) {
                        if(tag.equals(requestTag)) {
                            refreshLayout.setRefreshing(false);
                            adapter.updateDatas(results);
                        }
                    }
                });
                peopleService.getWheregoPeoples(requestTag, dateBuilder.toString());
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        firstLoad = false;
        // Only the pull listener is attached here; the first load happens in onResume.
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the screen re-queries the selected month.
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch(v.getId()) {
            case R.id.date_selector:
                // There is one entry per month, from January through the month after the current
                // one. For example, month 5 gives 6 entries (1月 to 6月), and month 12 gives 13
                // entries, the last labelled 1月.
                int monthCount = selectedMonth + 1;

                final String[] items = new String[monthCount];
                for(int i = 0; i < monthCount;i++) {
                    int targetMonth = i + 1;
                    // 超过12月时为次年1月
                    if(targetMonth > 12)
                        yearOverflow = true;
                    items[i] = ((targetMonth) > 12 ? 1 : targetMonth)+ "月";
                }

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Any dialog still registered under the tag is removed in the same transaction, so
                // repeated taps leave only one picker; addToBackStack lets the back key pop the
                // dialog.
                Fragment prev = getFragmentManager().findFragmentByTag("spinner.dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                SpinnerDialogFragment switchDialog = SpinnerDialogFragment.newInstance(items);
                switchDialog.setTitle(getString(R.string.month_spinner_title, selectedYear));
                switchDialog.setOnSpinnerDialogClickListener(this);
                switchDialog.show(ft, "spinner.dialog");
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                if(refreshListener != null && recyclerView != null) {
                    refreshLayout.setRefreshing(true);
                    refreshListener.onRefresh();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request under requestTag when the fragment is destroyed.
        peopleService.cancelRequest(requestTag);
    }

    @Override
    public void onSpinnerClick(CharSequence[] items, int pos) {
        // Position 0 is January, so pos+1 is the month; pos 12 gives 13, which is queried and
        // labelled as January of selectedYear+1.
        currentMonth = pos + 1;

        if(currentMonth <= 12) yearOverflow = false;
        int year = yearOverflow ? selectedYear + 1 : selectedYear;
        dateSelector.setText(getString(R.string.current_month_selected,
                year, currentMonth > 12 ? 1 : currentMonth));

        if(refreshListener != null) {
            refreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }
    }
}
