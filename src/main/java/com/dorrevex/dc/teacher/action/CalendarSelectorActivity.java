package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;

import java.util.Calendar;

/**
 * 日期选择: picks one day on a calendar and returns it with RESULT_OK, as the milliseconds of that
 * day's start. The caller may pass the day to show first (milliseconds, -1 for today) under
 * ToastUtils.Extras.EXTRA_DATA (leave / trip detail screens) or "common.data.content" (the forms);
 * the picked day goes back under both keys.
 */
public class CalendarSelectorActivity extends BaseActivity implements
		CalendarView.OnDateChangeListener, View.OnClickListener {
	private CalendarView calendarView;
	/**
	 * Start of the day now selected on the calendar.
	 */
	private long selectedDate;

	private static long startOfDay(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.activity_calendar_selector_layout);
		setTitle(R.string.title_calendar_selector);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.calendar_selector_confirm) {
			Intent data = new Intent();
			data.putExtra(ToastUtils.Extras.EXTRA_DATA, selectedDate);
			data.putExtra("common.data.content", selectedDate);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, dayOfMonth);
		selectedDate = calendar.getTimeInMillis();
	}

	@Override
	protected void setupViews() {
		Intent intent = getIntent();
		long start = intent.getLongExtra(ToastUtils.Extras.EXTRA_DATA,
				intent.getLongExtra("common.data.content", -1L));
		selectedDate = startOfDay(start > 0 ? start : System.currentTimeMillis());

		calendarView = (CalendarView) findViewById(R.id.calendar_selector_view);
		calendarView.setDate(selectedDate, false, true);
		calendarView.setOnDateChangeListener(this);
		findViewById(R.id.calendar_selector_confirm).setOnClickListener(this);
	}
}
