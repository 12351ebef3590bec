package com.dorrevex.dc.teacher.action;

import android.text.SpannableString;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.AutoDoorBuildAdapter;
import com.dorrevex.dc.teacher.entity.AutoDoorInfoEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.util.AppUtils;

/**
 * Fills the build list and the authorised lock count. A failed request changes nothing beyond what
 * super does.
 */
class AutoDoorInfosActivity$1 extends BaseService.SimpleResponseListener {
    final AutoDoorInfosActivity this$0;

    AutoDoorInfosActivity$1(AutoDoorInfosActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onResponseError(Object tag, VolleyError error) {
        super.onResponseError(tag, error);
    }

    @Override
    public void onResponseResult(Object tag, Object response) {
        super.onResponseResult(tag, response);
        // A null response leaves the previous adapter and count text in place.
        if (response != null) {
            // Any exception is only printed. If it is thrown after setAdapter, the list is already
            // replaced while the count text keeps its old value.
            try {
                this.this$0.infoEntity = (AutoDoorInfoEntity)response;
                this.this$0.buildAdapter = new AutoDoorBuildAdapter(this.this$0, R.layout.item_auto_door_infos, this.this$0.infoEntity.data.builds);
                this.this$0.listView.setAdapter(this.this$0.buildAdapter);
                // For a count of 12 the text is 共有12把智能门锁授权, and the span runs from 2 to 4 (2 +
                // length of "12").
                String deviceNumTxt = "共有" + this.this$0.infoEntity.data.deviceNum_count + "把智能门锁授权";
                // Highlight the device count, which starts right after the two-character prefix
                SpannableString ss = new SpannableString(AppUtils.changeTextColor(deviceNumTxt, R.color.blue, 2, ("" + this.this$0.infoEntity.data.deviceNum_count).length() + 2));
                this.this$0.countTextView.setText(ss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
