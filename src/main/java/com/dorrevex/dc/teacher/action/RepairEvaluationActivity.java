/*
 * Shows a repair record for the user to evaluate: setupViews finds the device, problem and
 * accepting-person text views plus the rating group and the text box, and onResume fills the three
 * text views from a RepairModel passed in the intent.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.model.RepairModel;

public class RepairEvaluationActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView deviceNameView, problemDescView, acceptPeopleView;
	private EditText evaluationContentView;

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.repair_evaluation_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* 获取维修信息 */
		Intent intent = getIntent();
		// The model is read again on every resume from the common.data.content extra; the three
		// views must already be found by setupViews.
		RepairModel repairModel = intent
				.getParcelableExtra("common.data.content");
		deviceNameView.setText(repairModel.deviceName);
		problemDescView.setText(repairModel.description);
		acceptPeopleView.setText(repairModel.acceptPeople);
	}

	@Override
	protected void setupViews() {
		deviceNameView = (TextView) findViewById(R.id.repair_devicename);
		problemDescView = (TextView) findViewById(R.id.repair_problem_desc);
		acceptPeopleView = (TextView) findViewById(R.id.repair_accept_people);

		RadioGroup group = (RadioGroup) findViewById(R.id.evaluation_group);
		group.setOnCheckedChangeListener(this);

		evaluationContentView = (EditText) findViewById(R.id.repair_evaluation_content);
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		checkedId = group.getCheckedRadioButtonId();
		switch (checkedId) {
		default:
			break;
		}
	}

}
