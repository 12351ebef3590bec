/*
 * Volley response handler for the unlock request from AutoDoorFloorActivity. On error it closes
 * the progress indicator and shows a toast saying the unlock command failed to send. On success it
 * also closes openDialog and opens AutoDoorOpenningProgressActivity for the returned history id.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.AutoDoorOpenResultEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

class UnlockResultListener extends BaseService.SimpleResponseListener {
    final AutoDoorFloorActivity activity;

    UnlockResultListener(AutoDoorFloorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponseError(Object tag, VolleyError error) {
        super.onResponseError(tag, error);
        this.activity.dismissProgress();
        ToastUtils.showToast(this.activity,"开锁指令发送失败");
    }

    @Override
    public void onResponseResult(Object tag, Object response) {
        super.onResponseResult(tag, response);
        this.activity.dismissProgress();
        // openDialog is dismissed only while it is still showing; the progress indicator above is
        // closed either way.
        if (this.activity.openDialog.isShowing()){
            this.activity.openDialog.dismiss();
        }
        AutoDoorOpenResultEntity openResult = (AutoDoorOpenResultEntity)response;
        Intent intent = new Intent(this.activity,AutoDoorOpenningProgressActivity.class);
        // The history id is passed under the key "id", and any code that reads this extra must use
        // the same key.
        intent.putExtra("id",openResult.data.historyId);
        IntentUtils.getInstance().startActivity(this.activity,intent);
    }
}
