/*
 * Volley response handler for AutoDoorOpenRecords. Both outcomes close the activity's progress
 * indicator. An error is shown as a toast of its message, and a result replaces the activity's
 * record list and refreshes its adapter.
 */
package com.dorrevex.dc.teacher.action;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.AutoDoorOpenRecordEntity;
import com.dorrevex.dc.teacher.service.BaseService;

class OpenRecordsListener extends BaseService.SimpleResponseListener {
    final AutoDoorOpenRecords activity;

    OpenRecordsListener(AutoDoorOpenRecords records) {
        this.activity = records;
    }

    @Override
    public void onResponseError(Object tag, VolleyError error) {
        super.onResponseError(tag, error);
        this.activity.dismissProgress();
        ToastUtils.showToast(this.activity, error.getMessage());
    }

    @Override
    public void onResponseResult(Object tag, Object response) {
        super.onResponseResult(tag, response);
        this.activity.dismissProgress();
        // Stored even when null; a null response leaves dataList and the adapter untouched.
        this.activity.recordEntity = (AutoDoorOpenRecordEntity)response;
        if(this.activity.recordEntity != null){
            // Cleared first, so the list shows only this response's records instead of adding them
            // to the old ones.
            this.activity.dataList.clear();
            this.activity.dataList.addAll(this.activity.recordEntity.data);
            this.activity.mAdapter.notifyDataSetChanged();
        }
    }
}
