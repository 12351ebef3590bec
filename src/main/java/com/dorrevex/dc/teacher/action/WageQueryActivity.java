/*
 * Shows the grouped wage items of one month in a RecyclerView. year and month start at the current
 * month. Previous and next change them, with the year rolling over, and call loadMonth. loadMonth
 * updates the label, enables next only for past months and sends the request. WageListener fills
 * the adapter and the empty text from the reply, or clears the list on error. Clicks are ignored
 * while a request is still running.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.WageQueryAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.WageEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.WageService;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 工资查询: the wage items of one month (mobile/salary/gzck.json), grouped; the month starts at the
 * current one and is changed with the previous / next buttons.
 */
public class WageQueryActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = "teacher.tag.network.TAG_WAGE_QUERY";

    private WageService service;
    private RecyclerView recyclerView;
    private WageQueryAdapter adapter;
    private TextView monthView;
    private TextView emptyView;
    private Button nextButton;
    private int year;
    /**
     * 1 to 12.
     */
    private int month;
    /**
     * The current month is fixed when the screen is created and is the upper limit for the next
     * button.
     */
    private int currentYear;
    private int currentMonth;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        currentYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to keep month in the range 1 to 12.
        currentMonth = now.get(Calendar.MONTH) + 1;
        year = currentYear;
        month = currentMonth;
        // year and month are set before the content view, because loadMonth reads them at the end
        // of onCreate.
        super.initContentView(savedInstanceState, R.layout.activity_wage_query);
        setTitle(R.string.title_wage_query);

        service = new WageService(this);
        service.setOnResponseResultListener(new WageListener());
        loadMonth();
    }

    @Override
    protected void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.wage_list);
        monthView = (TextView) findViewById(R.id.wage_month);
        emptyView = (TextView) findViewById(R.id.wage_empty);
        nextButton = (Button) findViewById(R.id.wage_next_month);
        findViewById(R.id.wage_prev_month).setOnClickListener(this);
        nextButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WageQueryAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(tag);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // While the last request is unfinished, a click changes nothing, so the shown month always
        // matches the request that was sent.
        if (!service.isFinishedRequest(tag)) {
            return;
        }
        if (v.getId() == R.id.wage_prev_month) {
            month--;
            // The year rolls back past January. For example, month 1 of year Y becomes month 12 of
            // year Y-1.
            if (month < 1) {
                month = 12;
                year--;
            }
        } else if (v.getId() == R.id.wage_next_month) {
            month++;
            // The year rolls forward past December. For example, month 12 of year Y becomes month
            // 1 of year Y+1.
            if (month > 12) {
                month = 1;
                year++;
            }
        }
        loadMonth();
    }

    private void loadMonth() {
        monthView.setText(getString(R.string.current_month_selected, year, month));
        // Months after the current one have no wages yet.
        nextButton.setEnabled(year < currentYear || (year == currentYear && month < currentMonth));
        // The empty text is hidden while loading and is shown again only by a successful empty
        // reply.
        emptyView.setVisibility(View.GONE);
        showProgress();
        // The service takes month before year.
        service.getWageList(tag, month, year);
    }

    /**
     * Shows the wage groups of the answer.
     */
    class WageListener extends BaseService.SimpleResponseListener<WageEntity> {

        @Override
        public void onResponseResultArray(Object requestTag, ArrayList<WageEntity> wages) {
            dismissProgress();
            adapter.updateDatas(wages);
            emptyView.setVisibility(wages.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onResponseError(Object requestTag, VolleyError error) {
            dismissProgress();
            // On error the list is cleared, but the empty text stays hidden because loadMonth hid
            // it.
            adapter.updateDatas(new ArrayList<WageEntity>());
            ToastUtils.showToast(WageQueryActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    }
}
