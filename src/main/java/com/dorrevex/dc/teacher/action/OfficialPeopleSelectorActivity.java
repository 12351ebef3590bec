package com.dorrevex.dc.teacher.action;

/**
 * 选择公出人员 for the trip form (MyCheckAddOfficialActivity): the picker of
 * MultiplePeopleSelectorActivity, with the chosen ids passed and returned under
 * "common.data.content" and the result code 0x60 the form reads for it.
 */
public class OfficialPeopleSelectorActivity extends MultiplePeopleSelectorActivity {

	@Override
	protected String getUserIdsKey() {
		return "common.data.content";
	}

	@Override
	protected int getSelectedResultCode() {
		return 0x60;
	}
}
