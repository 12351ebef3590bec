/*
 * Volley response handler for AutoDoorInfosActivity. When the result is not null, it stores the
 * door info entity in the activity and shows its builds in the list through a new
 * AutoDoorBuildAdapter. It then writes the device count into countTextView with the number
 * highlighted. Errors are only passed on to the base listener.
 */
package com.dorrevex.dc.teacher.action;

import android.text.SpannableString;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.AutoDoorBuildAdapter;
import com.dorrevex.dc.teacher.entity.AutoDoorInfoEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.util.AppUtils;

class DoorInfosListener extends BaseService.SimpleResponseListener {
    final AutoDoorInfosActivity activity;

    DoorInfosListener(AutoDoorInfosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponseError(Object tag, VolleyError error) {
        super.onResponseError(tag, error);
    }

    @Override
    public void onResponseResult(Object tag, Object response) {
        super.onResponseResult(tag, response);
        if (response != null) {
            // Any failure while casting or reading the entity, such as null data, is caught and
            // printed, and the remaining updates are skipped.
            try {
                this.activity.infoEntity = (AutoDoorInfoEntity)response;
                this.activity.buildAdapter = new AutoDoorBuildAdapter(this.activity, R.layout.item_auto_door_infos, this.activity.infoEntity.data.builds);
                this.activity.listView.setAdapter(this.activity.buildAdapter);
                // With deviceNum_count 15 the text is 共有15把智能门锁授权, and the colour range runs from
                // 2 to 4, which covers exactly the characters 15.
                String deviceNumTxt = "共有" + this.activity.infoEntity.data.deviceNum_count + "把智能门锁授权";
                // Highlight the device count, which starts right after the two-character prefix
                SpannableString ss = new SpannableString(AppUtils.changeTextColor(deviceNumTxt, R.color.blue, 2, ("" + this.activity.infoEntity.data.deviceNum_count).length() + 2));
                this.activity.countTextView.setText(ss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
