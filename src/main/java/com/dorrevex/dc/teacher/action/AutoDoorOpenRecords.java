/*
 * Lists the past openings of a single lock. onCreate builds the title from the lock name, shows
 * the progress dialog and requests the history. dataList is final, and the same list object backs
 * the adapter created in setupViews, so the code that fills it has to change its contents and
 * notify mAdapter rather than replace the list.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.AutoDoorOpenRecordEntity;
import com.dorrevex.dc.teacher.service.AutoDoorsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening history of one lock (extra "deviceId", "deviceName" for the title) from
 * mobile/mdlock/historyList.json; OpenRecordsListener fills the list.
 */
public class AutoDoorOpenRecords extends BaseActivity {

    private final String tag = "teacher.tag.network.TAG_AUTO_DOOR_RECORDS";

    AutoDoorOpenRecordEntity recordEntity;
    /**
     * mAdapter holds this exact list, so results must be added into it and never swapped for a new
     * list.
     */
    final List<AutoDoorOpenRecordEntity.DataBean> dataList = new ArrayList<AutoDoorOpenRecordEntity.DataBean>();
    RecordAdapter mAdapter;
    private AutoDoorsService service;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_auto_door_records);
        String deviceName = getIntent().getStringExtra("deviceName");
        // With no lock name the title is just the records title; with the name "Lab door" it
        // becomes that title followed by " - Lab door".
        setTitle(TextUtils.isEmpty(deviceName) ? getString(R.string.title_auto_door_records)
                : getString(R.string.title_auto_door_records) + " - " + deviceName);

        service = new AutoDoorsService(this);
        service.setOnResponseResultListener(new OpenRecordsListener(this));
        showProgress();
        // A missing deviceId extra sends null as the device id.
        service.openDoorRecord(tag, getIntent().getStringExtra("deviceId"));
    }

    @Override
    protected void setupViews() {
        ListView listView = (ListView) findViewById(R.id.auto_door_record_list);
        mAdapter = new RecordAdapter(this, dataList);
        listView.setAdapter(mAdapter);
        // The empty view is shown whenever the adapter has no rows, including before the first
        // answer arrives.
        listView.setEmptyView(findViewById(R.id.auto_door_record_empty));
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(tag);
        super.onDestroy();
    }

    /**
     * One row per opening: who, when, how (remote / card) and its status.
     */
    static class RecordAdapter extends SingleDelegateAdapter<AutoDoorOpenRecordEntity.DataBean> {

        RecordAdapter(Context context, List<AutoDoorOpenRecordEntity.DataBean> records) {
            super(context, R.layout.item_auto_door_record, records);
        }

        @Override
        protected void convert(ViewHolder holder, AutoDoorOpenRecordEntity.DataBean record, int position) {
            // Falls back to the account when the user name is null or empty.
            holder.setText(R.id.auto_door_record_user,
                    TextUtils.isEmpty(record.userName) ? record.userAccount : record.userName);
            holder.setText(R.id.auto_door_record_time, record.operationTime);
            String type;
            // cmdType 1 and 2 map to fixed labels; any other value shows the record's own
            // cmdContent text.
            if (record.cmdType == 1) {
                type = mContext.getString(R.string.auto_door_cmd_remote);
            } else if (record.cmdType == 2) {
                type = mContext.getString(R.string.auto_door_cmd_card);
            } else {
                type = record.cmdContent;
            }
            holder.setText(R.id.auto_door_record_type, type);
            holder.setText(R.id.auto_door_record_status, record.status);
        }
    }
}
