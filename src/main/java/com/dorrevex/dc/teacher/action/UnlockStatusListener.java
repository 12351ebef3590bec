/*
 * Turns each reply of the door-unlock status poll into the progress screen's image, text and
 * result flag. Status "0" and "1" are final and cancel the activity's timer. Status "2" (opening)
 * and "3" (waiting) each bump their own counter on the activity, which ends the wait once it
 * reaches 10. Any other status leaves the screen unchanged.
 */
package com.dorrevex.dc.teacher.action;

import android.widget.ImageView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.AutoDoorOpenStateEntity;
import com.dorrevex.dc.teacher.service.BaseService;

class UnlockStatusListener extends BaseService.SimpleResponseListener {
    final AutoDoorOpenningProgressActivity activity;
    final ImageView flagView;

    UnlockStatusListener(AutoDoorOpenningProgressActivity activity, ImageView flagView) {
        this.activity = activity;
        this.flagView = flagView;
    }

    @Override
    public void onResponseResult(Object tag, Object response) {
        super.onResponseResult(tag, response);
        // The reply is cast straight to the door-state entity, and its data field is read without
        // a null check.
        AutoDoorOpenStateEntity openStateEntity = (AutoDoorOpenStateEntity)response;
        if ("0".equals(openStateEntity.data.status)) {
            this.activity.timer.cancel();
            this.activity.progressImage.setImageResource(R.drawable.prossgress_3);
            this.activity.statusText.setText("开锁完成");
            this.flagView.setImageResource(R.drawable.auto_door_open_success);
        } else if ("1".equals(openStateEntity.data.status)) {
            this.activity.timer.cancel();
            this.activity.progressImage.setImageResource(R.drawable.prossgress_3);
            this.activity.statusText.setText("开锁失败");
            this.flagView.setImageResource(R.drawable.auto_door_open_fail);
        } else if ("2".equals(openStateEntity.data.status)) {
            // The counter lives on the activity, so it grows across replies and is never reset by
            // a change of status. For example, the tenth "2" reply brings it to 10 and shows
            // success.
            ++this.activity.openingCount;
            this.activity.progressImage.setImageResource(R.drawable.prossgress_2);
            this.activity.statusText.setText("开锁中，请耐心等待。。。");
            // After 10 polls while opening, treat the door as opened
            if (this.activity.openingCount >= 10) {
                this.activity.timer.cancel();
                this.activity.progressImage.setImageResource(R.drawable.prossgress_3);
                this.activity.statusText.setText("开锁完成");
                this.flagView.setImageResource(R.drawable.auto_door_open_success);
            }
        } else if ("3".equals(openStateEntity.data.status)) {
            // Counted apart from openingCount: five "2" replies do not bring this one closer to
            // its limit.
            ++this.activity.waitingCount;
            this.activity.progressImage.setImageResource(R.drawable.prossgress_1);
            this.activity.statusText.setText("待开锁，请耐心等待。。。");
            // After 10 polls still waiting, report a server timeout
            if (this.activity.waitingCount >= 10) {
                this.activity.timer.cancel();
                this.activity.progressImage.setImageResource(R.drawable.prossgress_3);
                this.activity.statusText.setText("连接服务器超时");
                this.flagView.setImageResource(R.drawable.auto_door_open_fail);
            }
        }
    }
}
