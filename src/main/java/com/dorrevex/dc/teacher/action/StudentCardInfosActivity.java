/*
 * Shows a card's balance, count and jzrq, its titled totals and one month of transactions, either
 * for the user's own card or for a chosen student. studentId, read from the intent, decides which
 * service overloads loadCard and loadRecords call; null means the user's own card. Tapping the
 * student line opens the class picker. The student picker comes back through onNewIntent, which
 * cancels the three tagged requests, clears what is shown and reloads. All replies arrive at one
 * listener that tells them apart by tag, and only the records reply ends the progress and refresh
 * indicators.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.CardRecordAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.StudentCardInfoEntity;
import com.dorrevex.dc.teacher.entity.StudentCardRecordsEntity;
import com.dorrevex.dc.teacher.entity.StudentStatisticsEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.StudentCardService;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一卡通信息：卡余额、消费次数、收支统计，以及按月分页的交易记录(CardRecordAdapter)。
 * 先显示本人的卡；点顶部一行选班级(SelectStudentsClassActivity)再选学生(SelectStudentsStudentActivity)，
 * 学生页带着 EXTRA_STUDENT_ID / EXTRA_STUDENT_NAME 回到本页，改显示该生的卡。
 */
public class StudentCardInfosActivity extends BaseActivity implements View.OnClickListener {

    /** Rows per page of the transaction list. */
    private static final int PAGE_SIZE = 20;
    /** The chosen student's id (sent as xsid) and name; absent: the teacher's own card. */
    public static final String EXTRA_STUDENT_ID = "xsid";
    public static final String EXTRA_STUDENT_NAME = "xm";
    /** Record type sent with the list request: 0 = all kinds. */
    private static final int TYPE_ALL = 0;

    /**
     * One tag per request kind lets the shared listener route each reply and lets each kind be
     * cancelled on its own.
     */
    private final String infoTag = "teacher.tag.network.TAG_CARD_INFO";
    private final String recordsTag = "teacher.tag.network.TAG_CARD_RECORDS";
    private final String statisticsTag = "teacher.tag.network.TAG_CARD_STATISTICS";

    private StudentCardService service;
    private SmartRefreshLayout refreshLayout;
    private TextView studentText, balanceText, countText, dateText, statisticsText, monthText;
    private String studentId;
    private CardRecordAdapter adapter;
    /**
     * The adapter is given this same list in setupViews; showRecords clears it for page 1 and
     * appends to it for later pages.
     */
    private final List<StudentCardRecordsEntity.DataBean.JlBean> records = new ArrayList<StudentCardRecordsEntity.DataBean.JlBean>();

    /**
     * Starts at the current month and is moved one month at a time by the prev and next buttons.
     * Records are always requested for the month shown.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * Pages are 1-based. The index is moved back after an empty or failed later page, so the next
     * load-more asks for the same page again.
     */
    private int pageIndex = 1;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.student_card_infos_layout);
        service = new StudentCardService(this);
        service.setOnResponseResultListener(responseListener);
        // The label and the query both come from shownMonth, so they cannot disagree.
        monthText.setText(shownMonth());
        // readStudent must run before loadCard, since loadCard and loadRecords branch on
        // studentId.
        readStudent(getIntent());

        showProgress();
        loadCard();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The student screen brings this screen back with the student it picked.
        super.onNewIntent(intent);
        // setIntent makes a later getIntent return the new student rather than the intent that
        // first started the screen.
        setIntent(intent);
        // Requests still pending for the previous card are cancelled under their tags before the
        // requests for the new card go out.
        service.cancelRequest(infoTag);
        service.cancelRequest(recordsTag);
        service.cancelRequest(statisticsTag);
        readStudent(intent);
        balanceText.setText("");
        countText.setText("");
        dateText.setText("");
        // The totals stay hidden until showStatistics gets at least one entry for the new card.
        statisticsText.setVisibility(View.GONE);
        records.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        loadCard();
    }

    /**
     * With no id the line reads as the user's own card; with an id but no name, the id itself is
     * shown in the student format.
     */
    private void readStudent(Intent intent) {
        String name = intent.getStringExtra(EXTRA_STUDENT_NAME);
        studentId = intent.getStringExtra(EXTRA_STUDENT_ID);
        studentText.setText(studentId == null ? getString(R.string.student_card_student_self)
                : getString(R.string.student_card_student_format, name == null ? studentId : name));
    }

    private void loadCard() {
        if (studentId == null) {
            service.getStudentCardInfo(infoTag);
            service.getStudentCardStatistics(statisticsTag);
        } else {
            service.getStudentCardInfo(infoTag, studentId);
            service.getStudentCardStatistics(statisticsTag, studentId);
        }
        // Resetting to page 1 makes both a pull-to-refresh and a new student restart the shown
        // month from the top, and makes showRecords replace the list rather than append.
        pageIndex = 1;
        loadRecords();
    }

    @Override
    protected void setupViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        studentText = (TextView) findViewById(R.id.student_card_student);
        studentText.setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.student_card_balance);
        countText = (TextView) findViewById(R.id.student_card_count);
        dateText = (TextView) findViewById(R.id.student_card_date);
        statisticsText = (TextView) findViewById(R.id.student_card_statistics);
        monthText = (TextView) findViewById(R.id.student_card_month);
        findViewById(R.id.student_card_month_prev).setOnClickListener(this);
        findViewById(R.id.student_card_month_next).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new CardRecordAdapter(this, R.layout.item_student_card_record, records);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_hint));

        // A pull reloads all three requests, not just the records, so the balance and totals are
        // refreshed too.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadCard();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // The page is advanced before the request. showRecords or the error handler moves
                // it back if that page brings nothing.
                pageIndex++;
                loadRecords();
            }
        });
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(infoTag);
        service.cancelRequest(recordsTag);
        service.cancelRequest(statisticsTag);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.student_card_student) {
            // The return skips the month reload below; the chosen student arrives later through
            // onNewIntent.
            IntentUtils.getInstance().startActivity(this, new Intent(this, SelectStudentsClassActivity.class));
            return;
        } else if (id == R.id.student_card_month_prev) {
            // Calendar.add carries across years, so stepping back from 2024-01 shows 2023-12.
            month.add(Calendar.MONTH, -1);
        } else if (id == R.id.student_card_month_next) {
            month.add(Calendar.MONTH, 1);
        } else {
            return;
        }
        monthText.setText(shownMonth());
        showProgress();
        // Any records request still out for the old month is cancelled, so its page cannot be
        // shown under the new month label.
        service.cancelRequest(recordsTag);
        pageIndex = 1;
        loadRecords();
    }

    /** The shown month as yyyy-MM. */
    private String shownMonth() {
        return ParseText.parseTimeFormt("yyyy-MM", month.getTimeInMillis());
    }

    private void loadRecords() {
        if (studentId == null) {
            service.getStudentCardRecords(recordsTag, shownMonth(), TYPE_ALL, pageIndex, PAGE_SIZE);
        } else {
            service.getStudentCardRecords(recordsTag, studentId, shownMonth(), TYPE_ALL, pageIndex, PAGE_SIZE);
        }
    }

    /**
     * Only showInfo writes these three fields; an info reply with no data leaves them blank after
     * a student switch.
     */
    private void showInfo(StudentCardInfoEntity.DataBean data) {
        // String.valueOf formats whatever numeric type ye is before it goes into the format
        // string.
        balanceText.setText(getString(R.string.student_card_format_balance, String.valueOf(data.ye)));
        countText.setText(getString(R.string.student_card_format_count, data.xfcs));
        dateText.setText(getString(R.string.student_card_format_date, data.jzrq == null ? "" : data.jzrq));
    }

    private void showStatistics(StudentStatisticsEntity.Data data) {
        StringBuilder builder = new StringBuilder();
        if (data.jl != null) {
            for (StudentStatisticsEntity.JL jl : data.jl) {
                // A newline goes between entries but not before the first, so two entries make two
                // lines.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(getString(R.string.student_card_format_statistics, jl.title == null ? "" : jl.title,
                        String.valueOf(jl.czzj), String.valueOf(jl.xfzj)));
            }
        }
        statisticsText.setText(builder);
        // With no entries, or a null jl, the block is hidden rather than shown empty.
        statisticsText.setVisibility(builder.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showRecords(StudentCardRecordsEntity.DataBean data) {
        // A null data or a null jl is treated as an empty page.
        List<StudentCardRecordsEntity.DataBean.JlBean> page = data != null && data.jl != null ? data.jl
                : new ArrayList<StudentCardRecordsEntity.DataBean.JlBean>();
        // Example: pageIndex 3 comes back empty, so it drops to 2, the rows stay and a toast
        // shows; the next load-more asks for page 3 again.
        if (pageIndex <= 1) {
            records.clear();
        } else if (page.isEmpty()) {
            // Nothing more: stay on the last page that had rows.
            pageIndex--;
            // The "nothing more" toast reuses the message resource from the leave screens.
            ToastUtils.showToast(this, R.string.message_empty_student_askleave);
        }
        records.addAll(page);
        adapter.notifyDataSetChanged();
    }

    private final BaseService.ResponseListener responseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseResult(Object tag, Object result) {
            if (infoTag.equals(tag)) {
                StudentCardInfoEntity entity = (StudentCardInfoEntity) result;
                // A missing body is skipped, so the fields keep their previous or cleared values.
                if (entity != null && entity.data != null) {
                    showInfo(entity.data);
                }
            } else if (statisticsTag.equals(tag)) {
                StudentStatisticsEntity entity = (StudentStatisticsEntity) result;
                if (entity != null && entity.data != null) {
                    showStatistics(entity.data);
                }
            } else if (recordsTag.equals(tag)) {
                // The progress indicator is dismissed on the records reply even if the info or
                // statistics reply has not yet arrived.
                dismissProgress();
                // Both finish calls run because the reply may answer either a pull-to-refresh or a
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                StudentCardRecordsEntity entity = (StudentCardRecordsEntity) result;
                showRecords(entity != null ? entity.data : null);
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (recordsTag.equals(tag)) {
                dismissProgress();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                // Moving back means the next load-more retries the page that failed instead of
                // skipping it.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
            // The three requests fail together on a bad session; leave only once.
            if (isFinishing()) {
                return;
            }
            ToastUtils.showToast(StudentCardInfosActivity.this, error.getMessage());
            // Only the session-timeout code goes on to onSessionTimeout; other errors end at the
            // toast.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    };
}
