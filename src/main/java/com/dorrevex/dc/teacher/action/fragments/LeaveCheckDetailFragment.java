/*
 * Shows an existing leave record from the fragment arguments and lets its owner edit and resubmit
 * it, or delete it. fillFromArguments runs from onActivityCreated, reads the CheckEntity into the
 * views found by initViews, and stores two flags back into the same arguments Bundle:
 * "checkStatus" and "IS_LOADER_COMPLETE". Picker activities and the spinner dialog then update the
 * views, formParams, selectedWayCodes and the numeric date and half-day fields. The modify button
 * reads those flags, validates the dates and sends formParams through CheckService, and the delete
 * button sends only the record id. The shared responseListener closes the activity when either
 * request succeeds.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.CalendarSelectorActivity;
import com.dorrevex.dc.teacher.action.NoticePeopleSelectorActivity;
import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.PeopleEntity;
import com.dorrevex.dc.teacher.entity.WayMarkEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.CheckService;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.dorrevex.dc.teacher.view.SpinnerDialogFragment;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Acts as the click, checkbox, radio-group and spinner listener for its own views. Each callback
 * tells its sources apart by view id or by tag.
 */
@NBSInstrumented
public class LeaveCheckDetailFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SpinnerDialogFragment.SpinnerClickListener {

    // 常量
    private final String defaultLoadingTag = "teacher.tag.network.TAG_DEFAULTLOADING";
    /**
     * Despite its name, this tag is only passed to deleteCheck, while defaultLoadingTag marks
     * modifyCheck requests.
     */
    private final String modifyTag = "teacher.tag.network.TAG_MODIFY";

    // App Services
    private CheckService networkService;

    // App Configs
    private DisplayUtils viewUtils;
    /**
     * Written when an end date is picked and recomputed in full before each modify submit, so a
     * stale value never blocks or allows a submit.
     */
    private boolean dateValid = false;

    // 选择项集合
    private final HashSet<String> selectedWayCodes = new HashSet<>();   // 提醒方式集合
    /**
     * Accumulates keys from several places: default half-days in initViews, the approver in
     * fillFromArguments or onActivityResult, radio changes, and the remaining fields at submit
     * time. It is never cleared, so later submits overwrite the same keys.
     */
    private final HashMap<String, Object> formParams = new HashMap<>(); // 提交表单集合

    /**
     * Both requests report here, and the tag tells them apart.
     */
    private BaseService.SimpleResponseListener responseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseComplete(Object tag, RequestMessage response) {
            // The progress indicator is dismissed first, for every tag and every response code.
            dismissProgress();
            // A modify success shows its toast and closes the host activity. A response with any
            // other code shows nothing.
            if (tag.equals(defaultLoadingTag) && response.getCode() == RequestMessage.MessageCode.SUCCESSFUL) {
                ToastUtils.showToast(context, R.string.submit_modify_successful);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }


            // Success of the delete request, which was sent under modifyTag.
            if (tag.equals(modifyTag) && response.getCode() == RequestMessage.MessageCode.SUCCESSFUL) {
                ToastUtils.showToast(context, R.string.delete_succesful_message);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            dismissProgress();
            // Every error shows its message first. The checks below can add a broadcast or a
            // second toast.
            ToastUtils.showToast(context, error.getMessage());
            // A session timeout broadcasts the re-login action so that a receiver elsewhere can
            // restart the login.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
            }

            // A server error adds a second toast, using type code 2, on top of the raw message.
            if (error.getErrorCode() == VolleyError.ErrorCode.SERVER_ERROR) {
                ToastUtils.TastyToast(context, R.string.server_exception, 2);
            }
        }
    };

    // For each Views.
    private TextView leaveTypeView;
    private TextView beginTimeView;
    private TextView endTimeView;
    private EditText descriptionView;
    private TextView notifyPersonView;
    private LinearLayout wayContainer;

    private TextView proposerView;
    private TextView applyTimeView;
    private TextView checkResultView;
    private TextView checkTimeView;
    private FancyButton modifyButton;
    private FancyButton deleteButton;

    /**
     * Records which date field the calendar was opened for. onClick sets it to 131070 for the
     * start field or 262140 for the end field, and onActivityResult switches on it.
     */
    private int pickerTarget = 131070;

    // onActivity
    private final int peopleRequestCode = 3;
    /**
     * Request codes that route the picker results in onActivityResult: 3 for the person picker and
     * 5 for the calendar.
     */
    private final int calendarRequestCode = 5;
    /**
     * Uses the default locale. It is shared by the constructor and the calendar result, while
     * fillFromArguments builds its own instance with the same pattern.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    // 限制用变量
    String currentDate;
    /**
     * Each of these dates is formatted as yyyy-MM-dd with the dashes removed, giving an
     * eight-digit integer. Integer order then matches calendar order, so plain <, == and >=
     * comparisons work.
     */
    private int startDateNum;                       // 开始日期数值化，以便于比较日期
    private int endDateNum;                         // 结束日期数值化，以便于比较日期
    /**
     * Only 1 and 2 are ever assigned; the modify check rejects a start of 2 with an end of 1 on the same day.
     */
    private int startPeriod = 1, endPeriod = 1;     // 上下午标记，1:上午，2:下午

    /**
     * A value of -1 means no preselected date. The chosen date comes back through onActivityResult
     * under calendarRequestCode, and pickerTarget says which field it fills.
     */
    private void openCalendarSelector(long selectedDate) {
        Intent intent = new Intent(context, CalendarSelectorActivity.class);
        intent.putExtra(ToastUtils.Extras.EXTRA_DATA, selectedDate);
        IntentUtils.getInstance().startActivityResult(getActivity(), intent, calendarRequestCode);
    }


    private void fillFromArguments() {
        // The arguments must hold a CheckEntity under EXTRA_DATA; otherwise the next line throws.
        CheckEntity entity = getArguments().getParcelable(ToastUtils.Extras.EXTRA_DATA);
        // to attach data as following...
        proposerView.setText(entity.kqgcAddUsername);
        applyTimeView.setText(entity.kqgcSqsj);
        // Modify and delete are hidden unless the record was added by the logged-in user. onStart
        // may hide them too.
        if (!entity.kqgcAddUserid.equals(LoginEntity.getLoginResult().userid)) {
            viewUtils.hideAnimView(modifyButton, false);
            viewUtils.hideAnimView(deleteButton, false);
        }

        // ----------------我的审核--拓展控件-------------------------//
        String resultText = getString(R.string.label_result_notcheck);
        // kqgcStatus must be numeric or parseInt throws. Status 1 is saved as "checkStatus", which
        // makes the modify button refuse edits.
        int status = Integer.parseInt(entity.kqgcStatus);
        getArguments().putBoolean("checkStatus", status == 1);
        ArrayList<WayMarkEntity> listWays;
        // Statuses 0 and 3 both show the not-checked label. Any other unknown value keeps the
        // not-checked default set just above.
        switch (status) {
            case 0:
            case 3:
                // 待审核
                resultText = getString(R.string.label_result_notcheck);
                break;
            // 通过
            case 1:
                resultText = getString(R.string.label_result_checkok);
                break;
            case 2:
                // 没通过
                resultText = getString(R.string.label_result_check_fail);
                break;
            default:
                break;
        }

        checkResultView.setText(resultText);
        checkTimeView.setText(entity.kqgcShsj);
        //==============end====================//

        leaveTypeView.setText(entity.kqgcType);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long dateTime = entity.kqgcStarttime;
        // The view tag keeps the raw millis, so the end-date picker can open at the start date.
        String startTime = format.format(dateTime);
        beginTimeView.setText(startTime);
        // Seeds the comparable start number, overwriting the value from the constructor.
        startDateNum = Integer.parseInt(startTime.replaceAll("-", ""));
        beginTimeView.setTag(dateTime);

        dateTime = entity.kqgcEndtime;
        String endTime = format.format(dateTime);
        endTimeView.setText(endTime);
        endDateNum = Integer.parseInt(endTime.replaceAll("-", ""));
        endTimeView.setTag(dateTime);

        descriptionView.setText(entity.kqgcDirection);
        String formUserName = entity.kqgcShUsername;
        notifyPersonView.setText(formUserName);

        // Any value other than the morning label counts as afternoon; checking the radio runs
        // onCheckedChanged, which sets the period and the form's half-day.
        ((RadioGroup) getView().findViewById(R.id.mycheck_leave_begin_group)).check(entity.kqgcStartsd.equals(getString(R.string.am)) ? R.id.mycheck_leave_begin_am : R.id.mycheck_leave_begin_pm);
        ((RadioGroup) getView().findViewById(R.id.mycheck_leave_end_group)).check(entity.kqgcEndsd.equals(getString(R.string.am)) ? R.id.mycheck_leave_end_am : R.id.mycheck_leave_end_pm);

        // Preloads the record's current approver, so a submit without picking a new person keeps
        // the existing one.
        formParams.put("kqgcShUserid", entity.kqgcShUserid);
        formParams.put("kqgcShUsername", formUserName);

        // Removing old boxes first keeps a repeated fill from duplicating the reminder options.
        wayContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        // The reminder options come from "check.listWays". If the key is missing, no checkboxes
        // are built and no codes are selected.
        listWays = getArguments().getParcelableArrayList("check.listWays");
        if (listWays != null) {
            for (WayMarkEntity mark : listWays) {
                CheckBox box = new CheckBox(context);
                box.setId((int) System.currentTimeMillis());
                box.setText(mark.getName());
                box.setTag(mark);
                box.setTextSize(14);
                box.setTextColor(Color.BLACK);
                // Ticked from the record's reminders (codes joined by commas), not the defaults.
                boolean checked = Arrays.asList(entity.txfs.split(",")).contains(mark.getCode());
                box.setChecked(checked);
                box.setButtonDrawable(R.drawable.ic_checkbox_selector_bg);
                // The listener is attached after setChecked, so the initial tick does not reach
                // onCheckedChanged. The code is added to the set directly below for that reason.
                box.setOnCheckedChangeListener(LeaveCheckDetailFragment.this);
                if (checked) {
                    selectedWayCodes.add(mark.getCode());
                }
                wayContainer.addView(box, params);
            }
        }

        // Both the modify path and the delete confirmation refuse to act until this flag is true.
        getArguments().putBoolean("IS_LOADER_COMPLETE", true);
    }

    /**
     * 创建带参数的实例
     *
     * @param arguments args
     * @return Fragment
     */
    public static Fragment newInstance(Bundle arguments) {
        // The Bundle is kept as the fragment's arguments. It is read for the record, the type
        // list, the reminder options and the flags, and it is also written to by
        // fillFromArguments.
        LeaveCheckDetailFragment fragment = new LeaveCheckDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Seeds startDateNum with today and endDateNum with 0. fillFromArguments replaces both with
     * the record's dates.
     */
    public LeaveCheckDetailFragment() {
        currentDate = dateFormat.format(System.currentTimeMillis());
        String value = currentDate.replaceAll("-", "");
        startDateNum = Integer.parseInt(value);
        endDateNum = 0;
    }

    @Override
    protected void initViews(View layout) {
        leaveTypeView = (TextView) layout.findViewById(R.id.mycheck_leave_type_select);
        leaveTypeView.setOnClickListener(this);
        beginTimeView = (TextView) layout.findViewById(R.id.mycheck_leave_begin_time);
        beginTimeView.setOnClickListener(this);
        endTimeView = (TextView) layout.findViewById(R.id.mycheck_leave_end_time);
        endTimeView.setOnClickListener(this);
        descriptionView = (EditText) layout.findViewById(R.id.mycheck_leave_description);
        notifyPersonView = (TextView) layout.findViewById(R.id.mycheck_leave_notify_person);
        notifyPersonView.setOnClickListener(this);
        RadioGroup beginGroup = (RadioGroup) layout.findViewById(R.id.mycheck_leave_begin_group);
        beginGroup.setOnCheckedChangeListener(this);
        // Gives the form a morning default for both half-days until a radio check replaces it.
        formParams.put("kqgcStartsd", getString(R.string.am));
        RadioGroup endGroup = (RadioGroup) layout.findViewById(R.id.mycheck_leave_end_group);
        endGroup.setOnCheckedChangeListener(this);
        formParams.put("kqgcEndsd", getString(R.string.am));
        wayContainer = (LinearLayout) layout.findViewById(R.id.mycheck_leave_way_container);

        modifyButton = (FancyButton) layout.findViewById(R.id.mycheck_leave_modify);
        modifyButton.setOnClickListener(this);
        deleteButton = (FancyButton) layout.findViewById(R.id.mycheck_leave_delete);
        deleteButton.setOnClickListener(this);

        // ----------------我的请假--拓展控件----------------//
        proposerView = (TextView) layout.findViewById(R.id.mycheck_leave_proposer);
        proposerView.setOnClickListener(this);
        applyTimeView = (TextView) layout.findViewById(R.id.mycheck_leave_apply_time);
        applyTimeView.setOnClickListener(this);
        checkResultView = (TextView) layout.findViewById(R.id.mycheck_leave_check_result);
        checkResultView.setOnClickListener(this);
        checkTimeView = (TextView) layout.findViewById(R.id.mycheck_leave_check_time);
        checkTimeView.setOnClickListener(this);
        // ======================end====================
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillFromArguments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The calendar and person pickers both return here, and the request code chooses the
        // branch. Any result other than RESULT_OK leaves every field untouched.
        switch (requestCode) {
            //[Human]-[Selector]
            case peopleRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    // A null extra is ignored. Otherwise the picked person becomes the approver id
                    // and name sent on the next modify.
                    Parcelable dataResult = data.getParcelableExtra(ToastUtils.Extras.EXTRA_DATA);
                    if (dataResult != null) {
                        PeopleEntity entity = (PeopleEntity) dataResult;
                        String username = entity.name;
                        notifyPersonView.setText(username);
                        formParams.put("kqgcShUserid", entity.id);
                        formParams.put("kqgcShUsername", username);
                    }
                }
                break;
            //[Date]-[Selector]
            case calendarRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    // If the extra is missing, the date defaults to the current time.
                    long selectDate = data.getLongExtra(ToastUtils.Extras.EXTRA_DATA, System.currentTimeMillis());
                    String format = dateFormat.format(selectDate);
                    String value = format.replaceAll("-", "");
                    int formatNum = Integer.parseInt(value);
                    switch (pickerTarget) {
                        // 开始日期选择器
                        case 131070:
                            beginTimeView.setText(format);
                            beginTimeView.setTag(selectDate);
                            startDateNum = formatNum;
                            break;
                        // 结束日期选择器
                        case 262140:
                            // 需要对选择结果进行验证
                            endTimeView.setText(format);
                            endTimeView.setTag(selectDate);
                            endDateNum = formatNum;
                            // Only the end date is checked here. A later change to the start date
                            // is caught by the full check on modify.
                            dateValid = endDateNum >= startDateNum;

                            if (!dateValid) {
                                // 提示警告
                                ToastUtils.showToast(context, R.string.official_form_validate_error5_1);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // The parent implementation runs after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object object = buttonView.getTag();
        String code;
        if (object != null) {
            WayMarkEntity entity = (WayMarkEntity) object;
            code = entity.getCode();
            if (isChecked) {
                selectedWayCodes.add(code);
            } else {
                selectedWayCodes.remove(code);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.mycheck_leave_begin_am:
                formParams.put("kqgcStartsd", getString(R.string.am));
                startPeriod = 1;
                break;
            case R.id.mycheck_leave_begin_pm:
                formParams.put("kqgcStartsd", getString(R.string.pm));
                startPeriod = 2;
                break;
            case R.id.mycheck_leave_end_am:
                formParams.put("kqgcEndsd", getString(R.string.am));
                endPeriod = 1;
                break;
            case R.id.mycheck_leave_end_pm:
                formParams.put("kqgcEndsd", getString(R.string.pm));
                endPeriod = 2;
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Trace enter and exit bracket the switch. Each break, including the early ones in the
        // modify case, still reaches the exit call at the end.
        NBSEventTraceEngine.onClickEventEnter(v, this);

        switch (v.getId()) {
            case R.id.mycheck_leave_begin_time:
                pickerTarget = 131070;
                // The start picker opens with no preselection. The end picker below opens at the
                // start date's millis, taken from the view tag when it is set.
                openCalendarSelector(-1);
                break;
            case R.id.mycheck_leave_end_time:
                pickerTarget = 262140;
                Object dateTimes = beginTimeView.getTag();
                long selectedDate = -1;
                if (dateTimes != null) {
                    selectedDate = (long) dateTimes;
                }
                openCalendarSelector(selectedDate);
                break;
            case R.id.mycheck_leave_type_select:
            {
                // The arguments must hold the type list under EXTRA_ITEMS, or size() throws.
                ArrayList<String> stringArrayList = getArguments().getStringArrayList(ToastUtils.Extras.EXTRA_ITEMS);
                String[] debArrays = new String[stringArrayList.size()];
                stringArrayList.toArray(debArrays);
                if (debArrays != null) {
                    // Any spinner dialog already showing is removed in the same transaction, so
                    // only one stays up. The chosen item comes back through onSpinnerClick.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    Fragment dialog = getFragmentManager().findFragmentByTag("spinner.dialog");
                    if (dialog != null) {
                        transaction.remove(dialog);
                    }
                    transaction.addToBackStack(null);
                    SpinnerDialogFragment fragment = SpinnerDialogFragment.newInstance(debArrays);
                    fragment.setOnSpinnerDialogClickListener(this);
                    fragment.show(transaction, "spinner.dialog");
                }
            }
            break;
            case R.id.mycheck_leave_notify_person: {
                // The picked person is handled in onActivityResult under peopleRequestCode.
                Intent intent = new Intent(context, NoticePeopleSelectorActivity.class);
                IntentUtils.getInstance().startActivityResult(getActivity(), intent, peopleRequestCode);
            }
            break;
            case R.id.mycheck_leave_modify:
                // Edits are refused with the same alert when the record is approved (status 1) or
                // when fillFromArguments has not finished.
                boolean checkStatus = getArguments().getBoolean("checkStatus", false);
                boolean loaderComplete = getArguments().getBoolean("IS_LOADER_COMPLETE", false);
                if (checkStatus || !loaderComplete) {
                    ToastUtils.showToast(context, R.string.check_succesful_alert);
                    break;
                }

                // 【表单数据验证】开始日期不能晚于结束日期，且同一天内不能下午开始、上午结束
                dateValid = (startDateNum <= endDateNum);
                // On the same day, an afternoon start with a morning end is invalid. For example,
                // equal date numbers with startPeriod 2 and endPeriod 1 fail, while 1 and 2 pass.
                // An earlier start date passes whatever the half-days are.
                if (dateValid && startDateNum == endDateNum) dateValid = !(startPeriod == 2 && endPeriod == 1);
                if (!dateValid) {
                    ToastUtils.showToast(context, R.string.official_form_validate_error5_1);
                    break;
                }

                // Only the id is taken from the stored record. Type, dates and description are
                // read back from the views as the user left them.
                CheckEntity entity = getArguments().getParcelable(ToastUtils.Extras.EXTRA_DATA);
                formParams.put("kqgcId", entity.kqgcId);
                formParams.put("kqgcType", leaveTypeView.getText());
                formParams.put("kqgcGcType", "");
                formParams.put("kqgcLx", "1");
                formParams.put("kqgcStarttime", beginTimeView.getText());
                formParams.put("kqgcEndtime", endTimeView.getText());
                formParams.put("kqgcDirection", descriptionView.getText());
                formParams.put("kqgcUserid", LoginEntity.getLoginResult().userid);
                // ---构造提醒类型---//
                StringBuffer buffer = new StringBuffer();
                Iterator<String> iterator = selectedWayCodes.iterator();
                while (iterator.hasNext()) {
                    String way = iterator.next();
                    buffer.append(way);
                    if (iterator.hasNext()) {
                        buffer.append(",");
                    }
                }

                formParams.put("txfs", buffer);               // 提醒方式，多个用逗号连接

                // The request is sent only when no modify request with this tag is still pending,
                // so a repeated tap does not submit twice. The result arrives in responseListener.
                if (networkService.isFinishedRequest(defaultLoadingTag)) {
                    showProgress(getString(R.string.submit_modify_progress));
                    showProgress();
                    // goto request
                    networkService.modifyCheck(defaultLoadingTag, formParams);
                }

                break;
            case R.id.mycheck_leave_delete: {
                // To delete current check info.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.delete_leave);
                builder.setMessage(R.string.delete_message);
                builder.setNegativeButton(R.string.cancel, null);
                // The load flag and the pending-request check are re-read when the user confirms,
                // not when the dialog opens.
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean loaderComplete = getArguments().getBoolean("IS_LOADER_COMPLETE", false);
                        if (networkService.isFinishedRequest(modifyTag) && loaderComplete) {
                            showProgress(getString(R.string.submit_delete_progress));
                            showProgress();
                            CheckEntity checkEntity = getArguments().getParcelable(ToastUtils.Extras.EXTRA_DATA);
                            // Only the record id is sent. On success, responseListener toasts and
                            // closes the activity under modifyTag.
                            networkService.deleteCheck(modifyTag, checkEntity.kqgcId);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The service and its listener are created here. Clicks and dialog cancels depend on them
        // being set before they occur.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        networkService = new CheckService(context);
        networkService.setOnResponseResultListener(responseListener);
        viewUtils = new DisplayUtils(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave_defshow_layout, container, false);
    }

    @Override
    public void onDialogCancel(DialogInterface dialog) {
        networkService.cancelRequest(defaultLoadingTag);
        networkService.cancelRequest(modifyTag);
    }

    @Override
    public void onSpinnerClick(CharSequence[] items, int position) {
        // The text set here is what modify submits as kqgcType.
        leaveTypeView.setText(items[position]);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When "IS_UNCHECK" is true, the buttons are hidden on every start, on top of the owner
        // check in fillFromArguments.
        boolean delivery = getArguments().getBoolean("IS_UNCHECK", false);
        if (delivery) {
            viewUtils.hideAnimView(modifyButton, false);
            viewUtils.hideAnimView(deleteButton, false);
        }
    }
}
