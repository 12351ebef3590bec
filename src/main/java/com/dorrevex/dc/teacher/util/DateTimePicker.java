/*
 * Drives two bottom sheets for picking a start and an end date, each holding month, day and
 * half-day NumberPickerViews built from the same layout. setupPickerViews must run first, because
 * it creates the sheets and pickers that initDateTime, resetEndDateTime and isShowing use without
 * null checks. initDateTime seeds the pickers from two timestamps and reports them through the
 * onInit callbacks. The confirm button on each sheet reads the picked labels back, turns them into
 * a timestamp in the current year and reports it through onBeginItemTime or onEndItemTime. Moving
 * a month picker rebuilds its day list, and the end sheet offers only the month labels given to
 * it.
 */
package com.dorrevex.dc.teacher.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.mingle.sweetpick.CustomDelegate;
import com.mingle.sweetpick.SweetSheet;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;

import java.util.Calendar;

import mehdi.sakout.fancybuttons.FancyButton;

public class DateTimePicker {

    /**
     * Used to inflate the sheet layouts and to read the month and half-day string arrays.
     */
    private Context context;

    private SweetSheet beginSheet;
    private NumberPickerView beginMonthPicker;
    private NumberPickerView beginDayPicker;
    private NumberPickerView beginHalfDayPicker;
    /**
     * Last seeded or confirmed start: month counted from 1, day of month, half-day as picker
     * index, and week day 0 for Sunday to 6 for Saturday.
     */
    private int beginMonth;
    private int beginDay;
    private int beginHalfDay;
    private int beginWeekDay;
    /**
     * Reused on every seed and confirm to derive the week day from a timestamp.
     */
    private Calendar beginCalendar = Calendar.getInstance();

    /**
     * newVal is the index the start month picker moved to; the start day list is rebuilt for it.
     */
    private NumberPickerView.OnValueChangeListener beginMonthChangedListener = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            updateDayValues(beginDayPicker, oldVal, newVal);
        }
    };

    private View.OnClickListener beginConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            beginSheet.dismiss();

            // Labels, not indices, are parsed, so month_array and the day lists must hold plain
            // numbers or parseInt throws NumberFormatException; with labels "1" to "12", index 2
            // gives month 3.
            String[] months = beginMonthPicker.getDisplayedValues();
            beginMonth = Integer.parseInt(months[beginMonthPicker.getValue()]);

            String[] days = beginDayPicker.getDisplayedValues();
            beginDay = Integer.parseInt(days[beginDayPicker.getValue()]);

            // The half-day index is stored as is, on the same scale initDateTime takes from
            // Calendar.AM_PM: 0 for the first entry, 1 for the second.
            beginHalfDay = beginHalfDayPicker.getValue();

            // The year is always the current one, so a confirmed date never carries another year.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            long timeInMillis = AppUtils2.transitionDateForTimeInMillis(year, beginMonth, beginDay);
            beginCalendar.setTimeInMillis(timeInMillis);
            // Subtracting 1 maps Calendar.SUNDAY (1) to 0 and Calendar.SATURDAY (7) to 6.
            beginWeekDay = beginCalendar.get(Calendar.DAY_OF_WEEK) - 1;

            // The listener is optional; without it the result is only kept in the fields.
            if (listener != null) {
                listener.onBeginItemTime(year, beginMonth, beginDay, beginWeekDay, beginHalfDay, timeInMillis);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * End-side state has no month field; the month is parsed locally when the end sheet is
     * confirmed.
     */
    private SweetSheet endSheet;
    private NumberPickerView endMonthPicker;
    private NumberPickerView endDayPicker;
    private NumberPickerView endHalfDayPicker;
    private int endDay;
    private int endHalfDay;
    private int endWeekDay;
    private Calendar endCalendar = Calendar.getInstance();

    private NumberPickerView.OnValueChangeListener endMonthChangedListener =
            new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                    updateDayValues(endDayPicker, oldVal, newVal);
                }
            };

    private View.OnClickListener endConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            endSheet.dismiss();

            // impodeMonth is the numeric label picked on the end month picker, which after
            // initDateTime or resetEndDateTime has a single entry.
            String[] months = endMonthPicker.getDisplayedValues();
            int monthIndex = endMonthPicker.getValue();
            String month = months[monthIndex];
            int impodeMonth = Integer.parseInt(month);

            String[] days = endDayPicker.getDisplayedValues();
            int dayIndex = endDayPicker.getValue();
            String day = days[dayIndex];
            endDay = Integer.parseInt(day);

            endHalfDay = endHalfDayPicker.getValue();
            int year = Calendar.getInstance().get(Calendar.YEAR);
            long timeInMillis = AppUtils2.transitionDateForTimeInMillis(year, impodeMonth, endDay);
            endCalendar.setTimeInMillis(timeInMillis);
            endWeekDay = endCalendar.get(Calendar.DAY_OF_WEEK) - 1;

            if (listener != null) {
                listener.onEndItemTime(year, impodeMonth, endDay, endWeekDay, endHalfDay, timeInMillis);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Receives every seed and confirm; may stay null.
     */
    private OnDateTimeSelectedItemListener listener;

    /**
     * Selects which sheet showSweetSheet opens.
     */
    public enum Balance {

        BEGIN, END
    }

    public DateTimePicker(Context context) {
        this.context = context;
    }

    /**
     * week is 0 for Sunday to 6 for Saturday and halfDay is the half-day picker index;
     * monthInMillis carries the full timestamp that was seeded or computed. The onInit callbacks
     * carry no year.
     */
    public interface OnDateTimeSelectedItemListener {

        void onInitBeginTime(int month, int day, int week, int halfDay, long monthInMillis);

        void onInitEndTime(int month, int day, int week, int halfDay, long monthInMillis);

        void onBeginItemTime(int year, int month, int day, int week, int halfDay, long monthInMillis);

        void onEndItemTime(int year, int month, int day, int week, int halfDay, long monthInMillis);
    }

    /**
     * Calendar.MONTH is zero-based (January = 0), the same base as the month picker index. When
     * the picker moves to the current month's index, the current month's day count is
     * used and today is preselected at index day - 1 (the 15th gives 14). Otherwise the list is
     * rebuilt for newVal with labels "1" to days_cnt.
     */
    private void updateDayValues(NumberPickerView picker, int oldVal, int newVal) {
        int currentMonthFromOne = Calendar.getInstance().get(Calendar.MONTH);
        boolean isSelectedCurrentMonth = newVal == currentMonthFromOne;
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int currentDayIndex = currentDay - 1;
        // calculateDays receives a zero-based month here, as resetEndDateTime also passes month -
        // 1.
        int days_cnt = isSelectedCurrentMonth ? AppUtils2.calculateDays(currentMonthFromOne) : AppUtils2.calculateDays(newVal);
        String[] displayedValues = new String[days_cnt];
        for (int i = 0; i < days_cnt; i++) {
            displayedValues[i] = String.valueOf(i + 1);
        }
        if (isSelectedCurrentMonth) {
            picker.setDisplayedValuesAndPickedIndex(displayedValues, currentDayIndex, true);
        } else {
            picker.refreshByNewDisplayedValues(displayedValues);
        }
    }

    /**
     * The null checks let this run before setupPickerViews without throwing.
     */
    public void dismissSweetSheet() {
        if (beginSheet != null && beginSheet.isShow()) {
            beginSheet.dismiss();
        }
        if (endSheet != null && endSheet.isShow()) {
            endSheet.dismiss();
        }
    }

    /**
     * Needs setupPickerViews to have run. Only the month and half-day pickers get values; the day
     * pickers are left as they are, and the day values reach callers only through the listener.
     */
    public void initDateTime(long beginTime, long endTime) {
        String[] months = context.getResources().getStringArray(R.array.month_array);
        String[] haldDay = context.getResources().getStringArray(R.array.half_day_array);

        beginCalendar.setTimeInMillis(beginTime);
        beginMonth = beginCalendar.get(Calendar.MONTH) + 1;
        beginDay = beginCalendar.get(Calendar.DAY_OF_MONTH);
        beginHalfDay = beginCalendar.get(Calendar.AM_PM);
        beginWeekDay = beginCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        // beginMonth counts from 1, so beginMonth - 1 picks its label: a March timestamp gives
        // month 3 and index 2.
        beginMonthPicker.setDisplayedValuesAndPickedIndex(months, beginMonth - 1, true);
        // Calendar.AM_PM is 0 before noon and 1 after, and is used directly as the half-day index.
        beginHalfDayPicker.setDisplayedValuesAndPickedIndex(haldDay, beginHalfDay, true);
        if (listener != null) {
            listener.onInitBeginTime(beginMonth, beginDay, beginWeekDay, beginHalfDay, beginTime);
        }

        endCalendar.setTimeInMillis(endTime);
        // The end month picker gets one label, the start month, so only index 0 exists;
        // endCalendar's month is not read and onInitEndTime reports beginMonth.
        String[] displayMonths = {String.valueOf(beginMonth)};
        endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        endHalfDay = endCalendar.get(Calendar.AM_PM);
        endWeekDay = endCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        endMonthPicker.setDisplayedValuesAndPickedIndex(displayMonths, 0, true);
        endHalfDayPicker.setDisplayedValuesAndPickedIndex(haldDay, endHalfDay, true);
        if (listener != null) {
            listener.onInitEndTime(beginMonth, endDay, endWeekDay, endHalfDay, endTime);
        }
    }

    /**
     * Dereferences both sheets, so it throws NullPointerException before setupPickerViews, unlike
     * dismissSweetSheet and showSweetSheet.
     */
    public boolean isShowing() {
        return beginSheet.isShow() || endSheet.isShow();
    }

    /**
     * month counts from 1 and minDayIndex is used as the first day number offered: month 3 with a
     * 31-day count and minDayIndex 10 gives 31 - 10 + 1 = 22 labels, "10" to "31".
     */
    public void resetEndDateTime(int month, int minDayIndex) {
        String[] displayedValues = {String.valueOf(month)};
        // The end month list shrinks to one label, so the end confirm always reads this month at
        // index 0.
        endMonthPicker.refreshByNewDisplayedValues(displayedValues);

        String[] displayedDays;
        int daysMonth = AppUtils2.calculateDays(month - 1);
        displayedDays = new String[daysMonth - minDayIndex + 1];
        // displayHalfDayIndex is the write position in displayedDays, advanced once per kept day.
        int displayHalfDayIndex = 0;
        for (int i = 1; i <= daysMonth; i++) {
            if (i >= minDayIndex) {
                String day = String.valueOf(i);
                displayedDays[displayHalfDayIndex] = day;
                displayHalfDayIndex++;
            }
        }
        endDayPicker.refreshByNewDisplayedValues(displayedDays);
    }

    public void setOnDateTimeSelectedItemListener(OnDateTimeSelectedItemListener listener) {
        this.listener = listener;
    }

    /**
     * Builds both sheets from one layout with the same view ids; only the title text and the
     * confirm listener differ. Must run before initDateTime, resetEndDateTime and isShowing.
     */
    public void setupPickerViews(RelativeLayout parentView) {
        LayoutInflater inflater = LayoutInflater.from(context);

        beginSheet = new SweetSheet(parentView);
        View beginView = inflater.inflate(R.layout.activity_date_selector_layout, null, false);
        TextView title = (TextView) beginView.findViewById(R.id.picker_title);
        title.setText(R.string.label_form_select_begintime);
        FancyButton confirm = (FancyButton) beginView.findViewById(R.id.picker_confirm);
        confirm.setOnClickListener(beginConfirmListener);
        beginMonthPicker = (NumberPickerView) beginView.findViewById(R.id.picker_month);
        beginMonthPicker.setOnValueChangedListener(beginMonthChangedListener);
        beginDayPicker = (NumberPickerView) beginView.findViewById(R.id.picker_day);
        beginHalfDayPicker = (NumberPickerView) beginView.findViewById(R.id.picker_half_day);
        // Each sheet shows its inflated view filling the parent, with a BlurEffect of 11 as its
        // background effect.
        CustomDelegate beginCustomDelegate = new CustomDelegate(true, CustomDelegate.AnimationType.DuangLayoutAnimation);
        RelativeLayout.LayoutParams beginParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        beginCustomDelegate.setCustomView(beginView, beginParams);
        beginSheet.setDelegate(beginCustomDelegate);
        beginSheet.setBackgroundEffect(new com.mingle.sweetpick.BlurEffect(11.0F));

        endSheet = new SweetSheet(parentView);
        View endView = inflater.inflate(R.layout.activity_date_selector_layout, null, false);
        title = (TextView) endView.findViewById(R.id.picker_title);
        title.setText(R.string.label_form_select_endtime);
        confirm = (FancyButton) endView.findViewById(R.id.picker_confirm);
        confirm.setOnClickListener(endConfirmListener);
        endMonthPicker = (NumberPickerView) endView.findViewById(R.id.picker_month);
        endMonthPicker.setOnValueChangedListener(endMonthChangedListener);
        endDayPicker = (NumberPickerView) endView.findViewById(R.id.picker_day);
        endHalfDayPicker = (NumberPickerView) endView.findViewById(R.id.picker_half_day);

        CustomDelegate endCustomDelegate = new CustomDelegate(true, CustomDelegate.AnimationType.DuangLayoutAnimation);
        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        endCustomDelegate.setCustomView(endView, endParams);
        endSheet.setDelegate(endCustomDelegate);
        endSheet.setBackgroundEffect(new com.mingle.sweetpick.BlurEffect(11.0F));
    }

    /**
     * Does nothing when the chosen sheet has not been built or is already showing.
     */
    public void showSweetSheet(Balance balance) {
        switch (balance) {
            case BEGIN:
                if (beginSheet != null && !beginSheet.isShow())
                    beginSheet.show();
                break;
            case END:
                if (endSheet != null && !endSheet.isShow())
                    endSheet.show();
                break;
            default:
        }
    }
}
