/*
 * Shows one official attendance record taken from the fragment arguments and lets its creator edit
 * or delete it. After the activity is created, loadCheckDetails fills the views, the form map, the
 * chosen people and the reminder codes from the record, then marks the argument bundle as loaded.
 * The same bundle also holds the approved flag that later blocks edits. Picker screens for people,
 * approver and dates report back through onActivityResult, while the radio groups and checkboxes
 * update the form map and the code set as they change. The modify button validates and sends the
 * whole map through the check service, and one listener handles both modify and delete replies by
 * their request tag.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.CalendarSelectorActivity;
import com.dorrevex.dc.teacher.action.MultiplePeopleSelectorActivity;
import com.dorrevex.dc.teacher.action.NoticePeopleSelectorActivity;
import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.OfficialPeopleEntity;
import com.dorrevex.dc.teacher.entity.PeopleEntity;
import com.dorrevex.dc.teacher.entity.WayMarkEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.CheckService;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.dorrevex.dc.teacher.util.ParseText;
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

@NBSInstrumented
public class OfficialCheckFragment2 extends BaseFragment implements View.OnClickListener , CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{
    /**
     * View references, all bound in initViews; every method that reads them assumes initViews has
     * already run.
     */
    private TextView typeSelectText;
    private TextView waySelectText;
    private TextView personsText;
    private TextView beginTimeText;
    private RadioGroup beginGroup;
    private TextView endTimeText;
    private RadioGroup endGroup;
    private EditText descriptionEdit;
    private TextView notifyPersonText;
    private LinearLayout wayContainer;
    private FancyButton modifyButton;
    private FancyButton deleteButton;
    /**我的考勤显示相关View*/
    private TextView proposerText;
    private TextView applyTimeText;
    private TextView checkResultText;
    private TextView checkTimeText;

    /**
     * Created in onCreate and used to hide the modify and delete buttons.
     */
    private DisplayUtils viewAnimUtils;
    /**
     * Created in onCreate with the response listener attached, so every request made later reports
     * back to that listener.
     */
    private CheckService checkService;

    /**
     * Marks which date the calendar result belongs to: this value means the begin date and 0x3FFFC
     * means the end date. Each date click sets it just before opening the calendar, and
     * onActivityResult reads it.
     */
    private int pickingTarget = 0x1FFFE;
    /**
     * Request tags: each request is sent with one of them, and the listener uses the tag to tell a
     * modify reply from a delete reply.
     */
    private final String modifyTag = "teacher.tag.network.TAG_MODIFY";
    private final String deleteTag = "teacher.tag.network.TAG_DELETE";
    /**
     * Set by loading a check, either date pick and the same-day check on modify.
     */
    private boolean dateValid = false;
    /**
     * Codes of the ticked reminder checkboxes, kept as a set so ticking one twice adds nothing; at
     * submit they are joined with commas.
     */
    private final HashSet<String> selectedWayCodes = new HashSet<>();
    /**
     * Request body for the modify call. It keeps entries across submits, and loading, the radio
     * groups and the approver picker all write into it before the click handler adds the remaining
     * fields.
     */
    private final HashMap<String, Object> formParams = new HashMap<>();
    /**
     * Ids of the chosen people. They are filled from the record and replaced whole by the people
     * picker result.
     */
    private ArrayList<String> selectedUserIds = new ArrayList<>();
    /**
     * Shared reply handler for modify and delete; each callback first dismisses the progress shown
     * when the request started.
     */
    private BaseService.SimpleResponseListener responseListener = new BaseService.SimpleResponseListener(){
        @Override
        public void onResponseComplete(Object tag, RequestMessage message) {
            dismissProgress();
            // A successful modify only shows a toast and the screen stays open, so the user can
            // keep editing.
            if(tag.equals(modifyTag)
                    && message.getCode() == RequestMessage.MessageCode.SUCCESSFUL) {
                ToastUtils.showToast(context, R.string.submit_modify_successful);
            }

            // A successful delete closes the host activity, since the record shown no longer
            // exists; the null check covers a fragment that has already been detached.
            if(tag.equals(deleteTag)
                    && message.getCode() == RequestMessage.MessageCode.SUCCESSFUL) {
                ToastUtils.showToast(context, R.string.delete_succesful_message);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // Every error shows its message first; the two checks below then add a re-login
            // broadcast or an extra server toast depending on the error code.
            dismissProgress();
            ToastUtils.showToast(context, error.getMessage());
            if(error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {//session超时，请求用户重新登入
                context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
            }

            if (error.getErrorCode() == VolleyError.ErrorCode.SERVER_ERROR) {
                ToastUtils.TastyToast(context, R.string.server_exception, 2);
            }
        }
    };
    /**
     * Formats millisecond times as yyyy-MM-dd; removing the dashes turns the text into an
     * eight-digit yyyyMMdd integer, so a later day always compares as the larger number.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    String todayText = dateFormat.format(System.currentTimeMillis());
    /**
     * Begin date as a yyyyMMdd integer, starting at today's date until a record or a pick replaces
     * it.
     */
    private int beginDate = Integer.parseInt(todayText.replaceAll("-", ""));
    /**
     * Set, with dateValid, from the loaded check, and again by an end-date pick.
     */
    private int endDate = 0;

    /**
     * Request codes that onActivityResult uses to tell the people, approver and calendar results
     * apart.
     */
    private final int personsRequestCode = 8;
    private final int noticeRequestCode = 9;
    private final int dateRequestCode = 10;

    /**
     * Both spinner listeners only copy the chosen item's text into their field; the text is sent
     * as is at submit.
     */
    private final SpinnerDialogFragment.SpinnerClickListener typeSpinnerListener = new SpinnerDialogFragment.SpinnerClickListener() {
        @Override
        public void onSpinnerClick(CharSequence[] items, int position) {
            typeSelectText.setText(items[position]);
        }
    };
    private final SpinnerDialogFragment.SpinnerClickListener waySpinnerListener = new SpinnerDialogFragment.SpinnerClickListener() {
        @Override
        public void onSpinnerClick(CharSequence[] items, int position) {
            waySelectText.setText(items[position]);
        }
    };

    /**
     * Half-day flags for the begin and end dates, true for morning. They change only through the
     * radio group listener and are read by the same-day check in onClick.
     */
    private boolean beginAm = true;
    private boolean endAm = true;

    /**
     * Shows a list dialog under a fixed tag. Any dialog already under that tag is removed in the
     * same transaction, so only one is ever open. Adding it to the back stack lets Back dismiss
     * it, and the fragment is returned so the caller can attach its click listener.
     */
    private SpinnerDialogFragment showSpinnerDialog(String[] arrays) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("spinner.dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        // Create and show the dialog.
        SpinnerDialogFragment newFragment = SpinnerDialogFragment.newInstance(arrays);
        newFragment.show(fragmentTransaction, "spinner.dialog");

        return newFragment;
    }

    /**
     * Joins the values with commas and no trailing separator: a, b, c gives "a,b,c", one value
     * gives just that value, and no values gives an empty string. A set passed in here is joined
     * in its own iteration order.
     */
    private String joinValues(Iterator<String> iterator) {
        String result = "";
        if(iterator.hasNext()) {
            StringBuilder builder = new StringBuilder();
            // The loop only returns once the last value has been appended, so a comma is written
            // between values and never after the last one.
            for( ; ; ) {
                builder.append(iterator.next());
                if(!iterator.hasNext()) {
                    return builder.toString();
                }
                builder.append(",");
            }
        }

        return result;
    }

    /**
     * Opens the calendar screen for a result under the date request code, passing a millisecond
     * value that end-date clicks fill from the begin date and begin-date clicks set to -1.
     */
    private void startCalendarSelector(long beginDate) {
        Intent intent = new Intent(context, CalendarSelectorActivity.class);
        intent.putExtra(ToastUtils.Extras.EXTRA_DATA, beginDate);
        IntentUtils.getInstance().startActivityResult(getActivity(), intent, dateRequestCode);
    }

    /**
     * Fills the screen from the record in the arguments. If there is no record, nothing is filled
     * and IS_LOADER_COMPLETE stays unset, so modify only shows a toast and delete does nothing.
     */
    private void loadCheckDetails() {
        Bundle arguments = getArguments();
        CheckEntity checkEntity = arguments.getParcelable(ToastUtils.Extras.EXTRA_DATA);
        if(checkEntity != null) {
            String proposer = checkEntity.kqgcAddUsername;
            proposerText.setText(proposer);

            String applyTime = checkEntity.kqgcSqsj;
            applyTimeText.setText(applyTime);

            String userid = checkEntity.kqgcAddUserid;
            String localid = LoginEntity.getLoginResult().userid;
            // Only the user who added the record keeps the modify and delete buttons; for anyone
            // else both are hidden.
            if(!userid.equals(localid)) {
                viewAnimUtils.hideAnimView(modifyButton, false);
                viewAnimUtils.hideAnimView(deleteButton, false);
            }

            String result = getString(R.string.label_result_notcheck);
            // Throws NumberFormatException if the status is not a whole number. Code 1 shows the
            // approved label and code 2 the failed one.
            int resultCode = Integer.parseInt(checkEntity.kqgcStatus);
            switch (resultCode) {
                case 0:
                case 3:
                    result = getString(R.string.label_result_notcheck);
                    break;
                case 1:
                    result = getString(R.string.label_result_checkok);
                    break;
                case 2:
                    result = getString(R.string.label_result_check_fail);
                    break;
            }
            checkResultText.setText(result);

            String checkTime = checkEntity.kqgcShsj;
            checkTimeText.setText(checkTime);
            // Stored in the arguments so the modify click can refuse to edit a record that is
            // already approved.
            arguments.putBoolean("checkStatus", resultCode == 1);

            String kqgcType = checkEntity.kqgcType;
            typeSelectText.setText(kqgcType);

            String kqgcGcType = checkEntity.kqgcGcType;
            waySelectText.setText(kqgcGcType);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            long kqgcStarttime = checkEntity.kqgcStarttime;
            String beginText = dateFormat.format(kqgcStarttime);
            beginTimeText.setText(beginText);
            beginDate = Integer.parseInt(beginText.replaceAll("-", ""));
            // The begin time in milliseconds is kept as the view's tag, and the end-date click
            // passes it to the calendar.
            beginTimeText.setTag(kqgcStarttime);
            long kqgcEndtime = checkEntity.kqgcEndtime;
            String endText = dateFormat.format(kqgcEndtime);
            endTimeText.setText(endText);
            endDate = Integer.parseInt(endText.replaceAll("-", ""));
            // Seeds the range check from the stored dates; date picks and the same-day check in
            // onClick can overwrite it later.
            dateValid = endDate >= beginDate;

            String direction = checkEntity.kqgcDirection;
            descriptionEdit.setText(direction);

            String kqgcShUsername = checkEntity.kqgcShUsername;

            notifyPersonText.setText(kqgcShUsername);
            // Cleared first so that loading the record again does not leave ids from an earlier
            // load.
            selectedUserIds.clear();
            ArrayList<OfficialPeopleEntity> listSelectedUsers = checkEntity.listSelectedUsers;
            if(!listSelectedUsers.isEmpty()) {
                for(OfficialPeopleEntity entity: listSelectedUsers) {
                    selectedUserIds.add(entity.getId());
                }
            }
            // The count label is set only when at least one person is chosen, so an empty list
            // keeps the layout's default text.
            if(!selectedUserIds.isEmpty()) {
                String formatPersonCount = getString(R.string.format_selected_peoples, selectedUserIds.size());
                personsText.setText(new ParseText().setDigitalContentStyle(formatPersonCount, 15));
            }


            String kqgcStartsd = checkEntity.kqgcStartsd;
            // The stored half-day text is put into the form directly, so it is sent even if no
            // radio button matches it.
            formParams.put("kqgcStartsd", kqgcStartsd);
            int childCount1 = beginGroup.getChildCount();
            for(int index = 0; index < childCount1; index++) {
                // Ticks only the button whose text equals the stored value and unticks the rest.
                // Ticking a button in a group also notifies the group's listener when one is
                // registered, which writes the same half-day into the form and sets the matching
                // flag.
                RadioButton childAt = (RadioButton) beginGroup.getChildAt(index);
                if(childAt.getText().equals(kqgcStartsd)){
                    childAt.setChecked(true);
                }else{
                    childAt.setChecked(false);
                }
            }

            String kqgcEndsd = checkEntity.kqgcEndsd;
            formParams.put("kqgcEndsd", kqgcEndsd);
            int childCount2 = endGroup.getChildCount();
            for(int index = 0; index < childCount2; index++) {
                RadioButton childAt = (RadioButton) endGroup.getChildAt(index);
                if(childAt.getText().equals(kqgcEndsd)){
                    childAt.setChecked(true);
                }else{
                    childAt.setChecked(false);
                }
            }

            // The approver from the record goes into the form, so submitting without picking a new
            // approver keeps the current one.
            formParams.put("kqgcShUserid", checkEntity.kqgcShUserid);
            formParams.put("kqgcShUsername", kqgcShUsername);

            // Old boxes are removed first, so a second load does not leave duplicate reminder
            // checkboxes.
            wayContainer.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            // The list of possible reminders comes from the arguments, and each entry becomes one
            // checkbox tagged with its entity.
            ArrayList<WayMarkEntity> checkedWays = arguments.getParcelableArrayList("check.listWays");
            for(WayMarkEntity entity: checkedWays) {
                CheckBox check = new CheckBox(context);
                check.setId((int)System.currentTimeMillis());
                check.setText(entity.getName());
                check.setTag(entity);
                check.setTextSize(14);
                check.setTextColor(Color.BLACK);
                // Ticked from the record's reminders (codes joined by commas), not the defaults.
                boolean isChecked = Arrays.asList(checkEntity.txfs.split(",")).contains(entity.getCode());
                // The box is ticked before this fragment becomes its listener, so ticking from the
                // record sends no change event; that is why the code is added to the set by hand
                // just below.
                check.setChecked(isChecked);
                check.setButtonDrawable(R.drawable.ic_checkbox_selector_bg);
                check.setOnCheckedChangeListener(this);
                if(isChecked) {
                    selectedWayCodes.add(entity.getCode());
                }

                wayContainer.addView(check, layoutParams);
            }

            // Set last, only after every field is filled, so modify and delete can tell that a
            // record is fully on screen.
            arguments.putBoolean("IS_LOADER_COMPLETE", true);
        }
    }

    /**
     * Keeps the given bundle as the arguments. Besides the record, the type choices and the
     * reminder list, this fragment also writes its own flags into that bundle.
     */
    public static Fragment newInstance(Bundle data) {
        OfficialCheckFragment2 fragment = new OfficialCheckFragment2();
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        // The proposer, apply-time, result and check-time views also get this fragment as their
        // click listener, but onClick has no case for their ids, so clicking them does nothing.
        typeSelectText = (TextView)rootView.findViewById(R.id.mycheck_official_type_select);
        typeSelectText.setOnClickListener(this);

        waySelectText = (TextView)rootView.findViewById(R.id.mycheck_official_way);
        waySelectText.setOnClickListener(this);

        personsText = (TextView)rootView.findViewById(R.id.mycheck_official_persons);
        personsText.setOnClickListener(this);

        beginTimeText = (TextView)rootView.findViewById(R.id.mycheck_official_begin_time);
        beginTimeText.setOnClickListener(this);

        beginGroup = (RadioGroup)rootView.findViewById(R.id.mycheck_official_begin_group);
        beginGroup.setOnCheckedChangeListener(this);

        endTimeText = (TextView)rootView.findViewById(R.id.mycheck_official_end_time);
        endTimeText.setOnClickListener(this);

        endGroup = (RadioGroup)rootView.findViewById(R.id.mycheck_official_end_group);
        endGroup.setOnCheckedChangeListener(this);

        descriptionEdit = (EditText)rootView.findViewById(R.id.mycheck_official_description);

        notifyPersonText = (TextView)rootView.findViewById(R.id.mycheck_official_notify_person);
        notifyPersonText.setOnClickListener(this);

        wayContainer = (LinearLayout)rootView.findViewById(R.id.mycheck_official_way_container);

        modifyButton = (FancyButton)rootView.findViewById(R.id.mycheck_official_modify);
        modifyButton.setOnClickListener(this);

        deleteButton = (FancyButton)rootView.findViewById(R.id.mycheck_official_delete);
        deleteButton.setOnClickListener(this);

        proposerText = (TextView)rootView.findViewById(R.id.mycheck_official_proposer);
        proposerText.setOnClickListener(this);

        applyTimeText = (TextView)rootView.findViewById(R.id.mycheck_official_apply_time);
        applyTimeText.setOnClickListener(this);

        checkResultText = (TextView)rootView.findViewById(R.id.mycheck_official_check_result);
        checkResultText.setOnClickListener(this);

        checkTimeText = (TextView)rootView.findViewById(R.id.mycheck_official_check_time);
        checkTimeText.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The record is loaded here, once the views exist and the context is available.
        super.onActivityCreated(savedInstanceState);

        loadCheckDetails();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Replaces the whole id list with the picker's result and refreshes the count label.
            case personsRequestCode:
                if(resultCode == Activity.RESULT_OK) {
                    ArrayList<String> keyUserIds = data.getStringArrayListExtra("com.dorrevex.dc.teacher.KEY_USER_IDS");
                    selectedUserIds = keyUserIds;
                    String formatPersonCount = getString(R.string.format_selected_peoples, selectedUserIds.size());
                    personsText.setText(new ParseText().setDigitalContentStyle(formatPersonCount, 15));
                }

                break;
            case noticeRequestCode:
                // The chosen approver's id and name go straight into the form, replacing the
                // values from the record.
                if(resultCode == Activity.RESULT_OK) {
                    Parcelable parcelableExtra = data.getParcelableExtra(ToastUtils.Extras.EXTRA_DATA);
                    if(parcelableExtra != null) {
                        PeopleEntity userEntity = (PeopleEntity) parcelableExtra;

                        String name = userEntity.name;
                        notifyPersonText.setText(name);

                        String id = userEntity.id;
                        formParams.put("kqgcShUserid", id);
                        formParams.put("kqgcShUsername", name);
                    }
                }

                break;
            case dateRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    // If the result carries no date, the current time is used.
                    long date = data.getLongExtra(ToastUtils.Extras.EXTRA_DATA, System.currentTimeMillis());

                    String result = dateFormat.format(date);
                    int dateValue = Integer.parseInt(result.replaceAll("-", ""));

                    // The date goes to whichever field the last date click chose through
                    // pickingTarget.
                    switch (pickingTarget) {
                        case 0x1FFFE:
                            beginTimeText.setText(result);
                            beginTimeText.setTag(date);
                            beginDate = dateValue;
                            // A begin pick rechecks the range without a toast; an invalid range is
                            // reported when the end date is picked or at submit.
                            dateValid = endDate >= beginDate;
                            break;

                        case 0x3FFFC:
                            endTimeText.setText(result);
                            endDate = dateValue;
                            // Before any record is loaded, endDate is 0, so an end pick is
                            // compared against the begin date that defaults to today.
                            dateValid = endDate < beginDate ? false: true;

                            if (!dateValid) {
                                ToastUtils.showToast(context, R.string.official_form_validate_error5_1);
                            }

                            break;
                    }
                }

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the reminder checkboxes carry a tag, so changes from any other compound button are
        // ignored here.
        Object tag = buttonView.getTag();
        if(tag != null) {
            WayMarkEntity entity = (WayMarkEntity) tag;
            String code = entity.getCode();
            if(isChecked) {
                selectedWayCodes.add(code);
            }else{
                selectedWayCodes.remove(code);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each half-day choice writes the localized morning or afternoon text into the form and
        // sets the matching flag that the same-day check reads.
        switch (checkedId) {
            case R.id.mycheck_official_begin_am:
                formParams.put("kqgcStartsd", getString(R.string.am));
                beginAm = true;
                break;
            case R.id.mycheck_official_begin_pm:
                formParams.put("kqgcStartsd",  getString(R.string.pm));
                beginAm = false;
                break;

            case R.id.mycheck_official_end_am:
                formParams.put("kqgcEndsd", getString(R.string.am));
                endAm = true;
                break;
            case R.id.mycheck_official_end_pm:
                formParams.put("kqgcEndsd", getString(R.string.pm));
                endAm = false;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The click-tracing enter call here and the exit call at the end surround every branch of
        // the switch, including the ones that break early.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.mycheck_official_type_select:
                // The type choices come from the arguments; without them no dialog opens.
                String[] stringArray = getArguments().getStringArray(ToastUtils.Extras.EXTRA_ARRAY);
                if(stringArray != null) {
                    showSpinnerDialog(stringArray).setOnSpinnerDialogClickListener(typeSpinnerListener);
                }

                break;

            case R.id.mycheck_official_way:
                String[] default_ways = getResources().getStringArray(R.array.official_ways);
                if(default_ways != null) {
                    showSpinnerDialog(default_ways).setOnSpinnerDialogClickListener(waySpinnerListener);
                }

                break;

            case R.id.mycheck_official_persons:
                Intent intent = new Intent(context, MultiplePeopleSelectorActivity.class);
                // The current ids are passed to the picker, which can start from the existing
                // choice.
                intent.putExtra("com.dorrevex.dc.teacher.KEY_USER_IDS", selectedUserIds);
                IntentUtils.getInstance().startActivityResult(getActivity(), intent, personsRequestCode);

                break;
            case R.id.mycheck_official_begin_time:
                // The begin calendar gets -1 as its starting value, while the end calendar gets
                // the begin time stored in the tag.
                pickingTarget = 0x1FFFE;
                startCalendarSelector(-1);

                break;


            case R.id.mycheck_official_end_time:
                pickingTarget = 0x3FFFC;
                long start = -1;
                Object beginTag = beginTimeText.getTag();
                if(beginTag != null) {
                    start = (long) beginTag;
                }
                startCalendarSelector(start);

                break;
            case R.id.mycheck_official_notify_person:
                Intent noticeIntent = new Intent(context, NoticePeopleSelectorActivity.class);
                IntentUtils.getInstance().startActivityResult(getActivity(), noticeIntent, noticeRequestCode);
                break;

            case R.id.mycheck_official_modify:
                // An approved record, or one that never finished loading, cannot be edited; both
                // cases show the same toast and stop.
                boolean checkStatus = getArguments().getBoolean("checkStatus", false);
                boolean isLoaderComplete = getArguments().getBoolean("IS_LOADER_COMPLETE", false);
                if(checkStatus || !isLoaderComplete) {
                    ToastUtils.showToast(context, R.string.check_succesful_alert);
                    break;
                }

                // On the same day only the half-days are compared: the range is invalid just when
                // it begins in the afternoon and ends in the morning. On different days the value
                // from the last date pick is kept.
                boolean isInSameDay = beginDate == endDate;
                if(isInSameDay) {
                    // On the same day this replaces any result from the date picks. For example,
                    // begin in the afternoon and end in the morning gives false || false, which is
                    // invalid, while any other pair is valid.
                    dateValid = beginAm || !endAm;
                }
                // Checked before the date range, so an empty people list is reported first even
                // when the range is also invalid.
                if(selectedUserIds.isEmpty()) {
                    ToastUtils.showToast(context, R.string.notselected_official_people_err);
                    break;
                }

                if(!dateValid) {
                    ToastUtils.showToast(context, R.string.official_form_validate_error5_1);
                    break;
                }

                // The record's id is what makes this call change an existing record. The fixed "2"
                // is sent with every modify.
                CheckEntity checkEntity = getArguments().getParcelable(ToastUtils.Extras.EXTRA_DATA);
                formParams.put("kqgcId", checkEntity.kqgcId);
                formParams.put("kqgcLx", "2");
                formParams.put("kqgcType", typeSelectText.getText());
                formParams.put("kqgcGcType", waySelectText.getText());
                // Dates are sent as the yyyy-MM-dd text shown on screen, not as the millisecond
                // values.
                formParams.put("kqgcStarttime", beginTimeText.getText());
                formParams.put("kqgcEndtime", endTimeText.getText());
                formParams.put("kqgcDirection", descriptionEdit.getText());
                formParams.put("kqgcUserid", joinValues(selectedUserIds.iterator()));
                formParams.put("txfs", joinValues(selectedWayCodes.iterator()));
                // Sent only when no modify request under this tag is still running, so a quick
                // second tap does not submit twice.
                if(checkService.isFinishedRequest(modifyTag)) {
                    showProgress(getString(R.string.submit_modify_progress));
                    showProgress();

                    checkService.modifyCheck(modifyTag, formParams);
                }

                break;

            case R.id.mycheck_official_delete:
                // Deleting needs a confirmation; Cancel has no handler and just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.delete_officia);
                builder.setMessage(R.string.delete_message);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked again when the user confirms, so nothing is deleted unless a
                        // record was loaded and no delete is already running.
                        boolean isLoaderComplete = getArguments().getBoolean("IS_LOADER_COMPLETE", false);
                        if(checkService.isFinishedRequest(deleteTag)
                                && isLoaderComplete) {
                            String msg = getResources().getString(R.string.submit_delete_progress);
                            showProgress(msg);
                            showProgress();
                            CheckEntity checkEntity = getArguments()
                                    .getParcelable(ToastUtils.Extras.EXTRA_DATA);
                            checkService.deleteCheck(deleteTag, checkEntity.kqgcId);
                        }
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewAnimUtils = new DisplayUtils(context);

        // The listener is attached here, before any view can start a request, so every reply
        // reaches it.
        checkService = new CheckService(context);
        checkService.setOnResponseResultListener(responseListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are bound in initViews.
        return inflater.inflate(R.layout.fragment_official_show_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle arguments = getArguments();
        // When IS_UNCHECK is set in the arguments, the buttons are hidden again on every resume,
        // whoever added the record.
        boolean arguments2 = arguments.getBoolean("IS_UNCHECK", false);
        if(arguments2) {
            viewAnimUtils.hideAnimView(modifyButton, false);
            viewAnimUtils.hideAnimView(deleteButton, false);
        }
    }
}
