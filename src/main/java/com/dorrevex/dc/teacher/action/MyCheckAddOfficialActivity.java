/*
 * Collects an official-trip attendance request and submits it to the server through CheckService
 * on a background WorkerThread. The requestType field picks the job: 1 loads the type list, the
 * reminder ways and the vehicle list, and 2 posts submitParams. onRun fills a Bundle with that
 * work, and onSuccess or onFailed read it back under the same requestType. Pickers for dates, trip
 * people and the notify person all use request code 0x000F, so onActivityResult tells their
 * replies apart by resultCode. The form fields, the radio groups and the reminder checkboxes each
 * write into submitParams or selectedWayCodes, and submitForm validates the fields and then adds
 * the rest.
 */
package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.model.NoticePeopleModel;
import com.dorrevex.dc.teacher.entity.WayMarkEntity;
import com.dorrevex.dc.teacher.service.http.CheckService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.view.SpinnerDialogFragment;
import com.dorrevex.dc.teacher.view.SpinnerDialogFragment.SpinnerClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * One instance handles view clicks, reminder checkbox toggles, half-day radio changes and the
 * worker thread's callbacks, so every handler shares the fields below.
 */
public class MyCheckAddOfficialActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, TaskListener {
	/**
	 * 考勤申请类别
	 */
	TextView selectTypeView;
	/**
	 * 考勤公出方式
	 */
	TextView wayView;
	/**
	 * Vehicle chosen from the spinner; submitForm requires it to be non-empty.
	 */
	TextView vehicleView;
	/**
	 * 选择公出人员码
	 */
	private TextView personsView;
	/**
	 * 公出开始时间
	 */
	private TextView beginTimeView;
	/**
	 * 公出结束时间
	 */
	private TextView endTimeView;
	/**
	 * 公出事由
	 */
	private EditText descriptionEdit;
	/**
	 * 通知人码
	 */
	private TextView notifyPersonView;

	/**
	 * 提醒方式复选框的容器
	 */
	private LinearLayout wayContainer;
	/**
	 * 日历选择的目标 131070: 开始时间, 262140: 结束时间
	 */
	private int pickingTarget = 131070;
	/**
	 * 数据加载线程
	 */
	private final WorkerThread loadThread = new WorkerThread();
	/**
	 * 请求类型 1: 加载表单数据, 2: 提交申请
	 */
	private int requestType = 0x01;
	/**
	 * 考勤公出开始/结束日期是否有效
	 */
	private boolean rangeValid = false;
	/**
	 * 已选择的提醒方式
	 */
	private final HashSet<String> selectedWayCodes = new HashSet<String>();
	/**
	 * 提交参数
	 */
	private final HashMap<String, Object> submitParams = new HashMap<String, Object>();
	/**
	 * 公出人员
	 */
	private ArrayList<String> selectedPersonIds = new ArrayList<String>();
	/**
	 * 是否开始时间是上午 true: 上午, false: 下午
	 */
	private boolean beginIsAm = true;
	/**
	 * 是否结束时间是上午 true: 上午, false: 下午
	 */
	private boolean endIsAm = true;

	/**
	 * 开始/结束日期的格式化器
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * Today as a yyyy-MM-dd string, computed when the activity is built, so beginDateValue starts
	 * as today's yyyyMMdd number until a begin date is picked.
	 */
	String today = dateFormat.format(System.currentTimeMillis());
	/**
	 * 考勤公出开始日期
	 */
	private int beginDateValue = Integer.parseInt(today.replaceAll("-", ""));
	/**
	 * 考勤公出结束日期
	 */
	private int endDateValue = 0;
	/**
	 * 类型选择监听器
	 */
	private final SpinnerClickListener typeListener = new TypeSelectListener(this);
	/**
	 * 考勤方式选择监听器
	 */
	private final SpinnerClickListener wayListener = new WaySelectListener(this);
	/**
	 * 交通工具选择监听器
	 */
	private final SpinnerClickListener vehicleListener = new VehicleSelectListener(this);

	/**
	 * Removes any spinner dialog already showing under the same tag before showing a new one, so
	 * only one picker is open at a time; addToBackStack lets the back key close it.
	 */
	private SpinnerDialogFragment showSpinnerDialog(String[] values) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		final Fragment prev = getSupportFragmentManager().findFragmentByTag("spinner.dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		SpinnerDialogFragment sd = SpinnerDialogFragment.newInstance(values);
		sd.show(ft, "spinner.dialog");
		return sd;
	}

	/**
	 * 将各元素用逗号连接成字符串
	 * @param elements 元素列表
	 * @return 逗号分隔的字符串
	 */
	private String joinValues(final Iterator<String> elements) {
		// Puts a comma between elements but not after the last one: a, b, c gives "a,b,c", one
		// element gives just that element, and no elements give "".
		if (!elements.hasNext()) {
			return "";
		}

		StringBuilder out = new StringBuilder();
		while (true) {
			out.append(elements.next());
			if (elements.hasNext()) {
				out.append(",");
			} else {
				break;
			}
		}
		return out.toString();
	}

	/**
	 * Uses the application context, so the toast does not hold a reference to this activity.
	 */
	private void showMessage(final int message) {
		ToastUtils.showToast(getApplicationContext(), message);
	}

	/**
	 * currentDate is the date the calendar is handed: -1 for the begin date, or the begin date's
	 * millis when picking the end date.
	 */
	private void openCalendar(final long currentDate) {
		final Intent intent = new Intent(this, CalendarSelectorActivity.class);
		intent.putExtra("common.data.content", currentDate);
		startActivityForResult(intent, 0x000F);
	}

	/**
	 * 提交公出申请
	 */
	private void submitForm() {
		// 公出类型
		final CharSequence type = selectTypeView.getText();
		// 公出方式
		final CharSequence way = wayView.getText();
		// The description and notify-person values are read along with the rest; the notify
		// person's id and name were already put into submitParams when that picker returned.
		final CharSequence vehicle = vehicleView.getText();
		// 公出开始时间
		final CharSequence begin = beginTimeView.getText();
		// 公出结束时间
		final CharSequence end = endTimeView.getText();
		final CharSequence description = descriptionEdit.getText();
		final CharSequence notifyPerson = notifyPersonView.getText();

		// The range is worked out again at submit time because the half-day radios can change
		// after the dates were picked, and only this step takes them into account.
		rangeValid = !(endDateValue < beginDateValue);
		if (beginDateValue == endDateValue) {
			// On the same day, only an afternoon start with a morning end is rejected; every other
			// half-day pairing passes. Across different days, the end date must not be before the
			// begin date.
			rangeValid = !(!beginIsAm && endIsAm);
		}

		// Fields are checked in form order and only the first failure is shown, so fixing one
		// field can bring up the next message.
		if (type.length() == 0) {
			showMessage(R.string.official_form_validate_error1);
		} else if (way.length() == 0) {
			showMessage(R.string.official_form_validate_error2);
		} else if (vehicle.length() == 0) {
			showMessage(R.string.official_form_validate_error8);
		} else if (selectedPersonIds.isEmpty()) {
			showMessage(R.string.official_form_validate_error3);
		} else if (begin.length() == 0) {
			showMessage(R.string.official_form_validate_error4);
		} else if (end.length() == 0) {
			showMessage(R.string.official_form_validate_error5);
		} else if (!rangeValid) {
			showMessage(R.string.official_form_validate_error5_1);
		} else if (description.length() == 0) {
			showMessage(R.string.official_form_validate_error6);
		} else if (notifyPerson.length() == 0) {
			showMessage(R.string.official_form_validate_error7);
		} else {
			// 考勤公出类型
			submitParams.put("kqgcLx", "2");
			// 考勤公出类型
			submitParams.put("kqgcType", type);
			// 考勤公出方式
			submitParams.put("kqgcGcType", way);
			// 考勤公出 交通工具
			submitParams.put("kqgcJtgj", vehicle);
			// 考勤公出开始时间
			submitParams.put("kqgcStarttime", begin);
			// 考勤公出结束时间
			submitParams.put("kqgcEndtime", end);
			// 考勤公出事由
			submitParams.put("kqgcDirection", description);
			// 考勤公出人员
			submitParams.put("kqgcUserid", this.joinValues(selectedPersonIds.iterator()));
			// 考勤公出提醒 方式
			submitParams.put("txfs", this.joinValues(selectedWayCodes.iterator()));

			// The isAlive guard stops a second submit while a request is running; the progress
			// dialog cannot be cancelled, so the submit cannot be stopped through onCancel.
			if (!loadThread.isAlive()) {
				requestType = 0x02;
				showProgress(getString(R.string.reply_progress));
				setProgressCancelable(false);
				showProgress();
				loadThread.start();
			}
		}
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// All three pickers use request code 0x000F, so resultCode decides which one answered:
		// RESULT_OK is the calendar, RESULT_TRIP_FORM the notify person and 0x60 the trip people.
		if (requestCode == 0x000F) {
			switch (resultCode) {
			case RESULT_OK:
				// 当前日期时间
				final long current = data.getLongExtra("common.data.content", System.currentTimeMillis());
				final String showDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(current);
				// Removing the dashes turns yyyy-MM-dd into an eight-digit yyyyMMdd number, so
				// comparing the numbers gives calendar order: ...0131 is below the next day's
				// ...0201.
				final int dateValue = Integer.parseInt(showDate.replaceAll("-", ""));
				switch (pickingTarget) {
				case 131070:
					beginTimeView.setText(showDate);
					beginDateValue = dateValue;
					// 为了结束时间的设置, 将开始时间的值暂时先进行保存
					beginTimeView.setTag(current);
					break;
				case 262140:
					endTimeView.setText(showDate);
					endDateValue = dateValue;
					// Compares whole dates only; an end on the same day as the begin passes here,
					// and the half-day pairing is checked in submitForm.
					rangeValid = !(endDateValue < beginDateValue);
					if (!rangeValid) {
						ToastUtils.showToast(getApplicationContext(), R.string.official_form_validate_error5_1);
					}
					break;
				}
				break;
			case NoticePeopleSelectorActivity.RESULT_TRIP_FORM: // 选择通知人码
				final Parcelable parcelable = data.getParcelableExtra("common.data.content");
				if (parcelable != null) {
					final NoticePeopleModel people = (NoticePeopleModel) parcelable;
					final String name = people.name;
					notifyPersonView.setText(name);
					submitParams.put("kqgcShUserid", people.id);
					submitParams.put("kqgcShUsername", name);
				}
				break;
			case 0x60: // 选择公出人员
				// Replaces the selection with the list the picker returns; the count goes into the
				// label, while the ids are joined only at submit.
				selectedPersonIds = data.getStringArrayListExtra("common.data.content");
				final String result = getString(R.string.format_selected_peoples, selectedPersonIds.size());
				personsView.setText(new ParseText().setDigitalContentStyle(result, 15));
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// Stops the worker thread when its dialog is cancelled, for example during a form reload.
		loadThread.stop();
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// 检查是否勾选中提醒方式复选框
		final Object tag = buttonView.getTag();
		// Only the reminder checkboxes built in onSuccess carry a WayMarkEntity tag; other buttons
		// are ignored. The set keeps each code once.
		if (tag != null) {
			// Reminder codes are kept as strings, so re-checking a box does not add a duplicate
			// and unchecking removes that code.
			final String way = ((WayMarkEntity) tag).getCode();
			if (isChecked) {
				// 将提醒方式添加到集合
				selectedWayCodes.add(way);
			} else {
				// 从已选择的集合中删除提醒方式
				selectedWayCodes.remove(way);
			}
		}
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		switch (checkedId) {
		case R.id.mycheck_add_official_begin_am:
			// Besides the flag used for range checks, the localized am or pm label is stored
			// directly as the half-day parameter for the begin or end of the trip.
			submitParams.put("kqgcStartsd", getString(R.string.am));
			beginIsAm = true;
			break;
		case R.id.mycheck_add_official_begin_pm:
			submitParams.put("kqgcStartsd", getString(R.string.pm));
			beginIsAm = false;
			break;
		case R.id.mycheck_add_official_end_am:
			submitParams.put("kqgcEndsd", getString(R.string.am));
			endIsAm = true;
			break;
		case R.id.mycheck_add_official_end_pm:
			submitParams.put("kqgcEndsd", getString(R.string.pm));
			endIsAm = false;
			break;
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.mycheck_add_official_select_type:// 选择考勤公出类型
			// Types and vehicles are read from this activity's own intent, where onSuccess stored
			// them; until a load succeeds they are null and the tap does nothing.
			final String[] values = getIntent().getStringArrayExtra("types");
			if (values != null) {
				showSpinnerDialog(values).setOnSpinnerDialogClickListener(typeListener);
			}
			break;
		case R.id.mycheck_add_official_way:// 选择考勤方式
			// Trip ways come from a fixed resource array rather than the server load.
			final String[] ways = getResources().getStringArray(R.array.official_ways);
			if (ways != null) {
				showSpinnerDialog(ways).setOnSpinnerDialogClickListener(wayListener);
			}
			break;
		case R.id.mycheck_add_official_vehicle:// 选择交通工具
			final String[] vehiclese = getIntent().getStringArrayExtra("vehiclese");
			if (vehiclese != null) {
				showSpinnerDialog(vehiclese).setOnSpinnerDialogClickListener(vehicleListener);
			}
			break;
		case R.id.mycheck_add_official_persons:// 选择考勤公出人员码
			final Intent it = new Intent(this, OfficialPeopleSelectorActivity.class);
			// Passes the current selection so the picker can open with those people already
			// marked.
			it.putExtra("common.data.content", selectedPersonIds);
			startActivityForResult(it, 0x000F);
			break;
		case R.id.mycheck_add_official_begin_time:// 选择考勤时间-开始时间
			pickingTarget = 131070;
			openCalendar(-1L);
			break;
		case R.id.mycheck_add_official_end_time:// 选择考勤时间-结束时间
			pickingTarget = 262140;
			final Object obj = beginTimeView.getTag();
			// The begin date's millis saved as the begin view's tag are passed on, so the end
			// calendar can start from them; -1 is passed when no begin date has been picked.
			final long beginTime = obj != null ? ((Long) obj).longValue() : -1L;
			openCalendar(beginTime);
			break;
		case R.id.mycheck_add_official_notify_person:
			startActivityForResult(new Intent(this, NoticePeopleSelectorActivity.class), 0x000F);
			break;
		case R.id.mycheck_add_official_submit:// 提交
			submitForm();
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.mycheck_add_official_form_layout);
		// The listener must be set before start so the load result reaches onSuccess or onFailed.
		loadThread.setOnThreadListener(this);
		// requestType starts at 1, so this first run loads the form data.
		loadThread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.leave_show_actionbars, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onFailed(final Bundle data, final int status, final String message) {
		dismissProgress();
		// A load failure shows a fixed message, while a submit failure shows the server's message
		// text.
		switch (requestType) {
		case 0x01:
			showMessage(R.string.init_form_failure);
			break;
		case 0x02:
			ToastUtils.showToast(this, message);
			break;
		}
		if (status == NetworkException.SESSION_TIMEOUT) {
			onSessionTimeout();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.actionbar_item_refresh:
			// Reloading sets requestType back to 1, and only when no thread is running so that a
			// submit in progress keeps its type.
			if (!loadThread.isAlive()) {
				requestType = 0x01;
				showProgress(getString(R.string.dialog_loading_message));
				showProgress();
				loadThread.start();
			}
			break;
		case R.id.actionbar_item_send_now:
			submitForm();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRun(final Bundle result) throws NetworkException {
		// Runs the network calls for the current requestType; the Bundle keys written here are the
		// ones onSuccess reads.
		final CheckService service = new CheckService(this);
		switch (requestType) {
		case 0x01:
			result.putStringArray("check.types", service.getCheckTypes(0x02));
			result.putParcelableArrayList("check.listWays", service.getWayMarks());
			result.putStringArray("check.vehiclese", service.getVehicles());
			break;
		case 0x02:
			result.putBoolean("isAddSuccessFul", service.newCheck(submitParams));
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// An empty reminder container means the load has not yet produced any checkboxes, so the
		// form data is fetched again; if the server returns no reminder ways, this happens on
		// every start.
		if (wayContainer.getChildCount() <= 0) {
			showProgress(getString(R.string.init_form_progress));
			showProgress();
			if (!loadThread.isAlive()) {
				requestType = 0x01;
				loadThread.start();
			}
		}
	}

	@Override
	public void onSuccess(final Bundle data) {
		dismissProgress();
		switch (requestType) {
		case 0x01:
			// Types and vehicles are kept as extras on this activity's intent for onClick to read
			// when the spinners open.
			getIntent().putExtra("types", data.getStringArray("check.types"));
			getIntent().putExtra("vehiclese", data.getStringArray("check.vehiclese"));
			// The old checkboxes and codes are cleared first so a reload does not duplicate boxes
			// or keep stale codes.
			wayContainer.removeAllViews();
			selectedWayCodes.clear();
			final LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lps.weight = 1;
			final List<WayMarkEntity> listWays = data.getParcelableArrayList("check.listWays");
			for (final WayMarkEntity model : listWays) {
				final CheckBox cb = new CheckBox(this);
				cb.setId((int) System.currentTimeMillis());
				cb.setText(model.getName());
				cb.setTag(model);
				cb.setTextSize(14.0F);
				cb.setTextColor(Color.BLACK);
				// Codes for ways the server marks as checked are added directly, since setChecked
				// runs before this activity is set as the listener and so does not report it.
				final boolean checked = model.isChecked();
				cb.setChecked(checked);
				cb.setButtonDrawable(R.drawable.check_selector_box_bg);
				cb.setOnCheckedChangeListener(this);
				if (checked) {
					selectedWayCodes.add(model.getCode());
				}
				wayContainer.addView(cb, lps);
			}
			break;
		case 0x02:
			// Only a true result closes the form; a false result leaves it open with no message.
			if (data.getBoolean("isAddSuccessFul")) {
				showMessage(R.string.submit_add_successful);
				finish();
			}
			break;
		}
	}

	@Override
	protected void setupViews() {
		// 考勤申请类别
		selectTypeView = (TextView) findViewById(R.id.mycheck_add_official_select_type);
		selectTypeView.setOnClickListener(this);
		// 公出方式
		wayView = (TextView) findViewById(R.id.mycheck_add_official_way);
		wayView.setOnClickListener(this);
		// 交通工具
		vehicleView = (TextView) findViewById(R.id.mycheck_add_official_vehicle);
		vehicleView.setOnClickListener(this);
		// 公出人员
		personsView = (TextView) findViewById(R.id.mycheck_add_official_persons);
		personsView.setOnClickListener(this);
		// 考勤申请-开始时间
		beginTimeView = (TextView) findViewById(R.id.mycheck_add_official_begin_time);
		beginTimeView.setOnClickListener(this);
		// 考勤申请-控制开始时间
		final RadioGroup beginRadio = (RadioGroup) findViewById(R.id.mycheck_add_official_begin_group);
		// The listener is set before the am button is checked so that this default check reaches
		// onCheckedChanged and fills kqgcStartsd; the end group follows the same order for
		// kqgcEndsd.
		beginRadio.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.mycheck_add_official_begin_am)).setChecked(true);
		// 考勤申请-结束时间
		endTimeView = (TextView) findViewById(R.id.mycheck_add_official_end_time);
		endTimeView.setOnClickListener(this);
		// 考勤申请-控制结束时间
		final RadioGroup endRadio = (RadioGroup) findViewById(R.id.mycheck_add_official_end_group);
		endRadio.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.mycheck_add_official_end_am)).setChecked(true);
		// 公出事由
		descriptionEdit = (EditText) findViewById(R.id.mycheck_add_official_description);
		// 通知人码
		notifyPersonView = (TextView) findViewById(R.id.mycheck_add_official_notify_person);
		notifyPersonView.setOnClickListener(this);
		// 提醒方式容器
		wayContainer = (LinearLayout) findViewById(R.id.mycheck_add_official_way_container);
	}
}
