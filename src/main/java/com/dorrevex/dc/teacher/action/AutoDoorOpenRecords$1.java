package com.dorrevex.dc.teacher.action;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.AutoDoorOpenRecordEntity;
import com.dorrevex.dc.teacher.service.BaseService;

/**
 * Replaces the shown open records with the ones in the response.
 */
class AutoDoorOpenRecords$1 extends BaseService.SimpleResponseListener {
    final AutoDoorOpenRecords this$0;

    AutoDoorOpenRecords$1(AutoDoorOpenRecords records) {
        this.this$0 = records;
    }

    @Override
    public void onResponseError(Object tag, VolleyError error) {
        super.onResponseError(tag, error);
        this.this$0.dismissProgress();
        ToastUtils.showToast(this.this$0, error.getMessage());
    }

    @Override
    public void onResponseResult(Object tag, Object response) {
        super.onResponseResult(tag, response);
        this.this$0.dismissProgress();
        // A null response leaves the list unchanged.
        this.this$0.recordEntity = (AutoDoorOpenRecordEntity)response;
        if(this.this$0.recordEntity != null){
            // Clearing and refilling keeps the adapter's own list object, so notifyDataSetChanged
            // is enough to redraw.
            this.this$0.dataList.clear();
            this.this$0.dataList.addAll(this.this$0.recordEntity.data);
            this.this$0.mAdapter.notifyDataSetChanged();
        }
    }
}
