/*
 * Shows the locks of a single floor and lets the user act on one of them. onCreate reads the floor
 * from the intent before calling initContentView, because setupViews runs inside that call and
 * finds the title and list views that the rest of onCreate then fills. Tapping a row stores it as
 * selectedDevice; openDoor and showRecord both read that field, so they only work after a row has
 * been tapped. One request tag is used for every unlock, so openDoor can ignore taps while a send
 * is pending and onDestroy can cancel it.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.AutoDoorInfoEntity.DataBean.BuildsBean.LayersBean;
import com.dorrevex.dc.teacher.entity.AutoDoorInfoEntity.DataBean.BuildsBean.LayersBean.DevicesBean;
import com.dorrevex.dc.teacher.service.AutoDoorsService;
import com.dorrevex.dc.teacher.view.DoorOpenDialog;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The locks of one floor (extras "auto_door_locks" = the floor, "build_name"). A lock opens
 * DoorOpenDialog: "open" sends the unlock (mobile/mdlock/saveHistory.json, answered in
 * UnlockResultListener), "record" shows the lock's history in AutoDoorOpenRecords.
 */
public class AutoDoorFloorActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        DoorOpenDialog.DoorActionListener {

    /**
     * Tag for every unlock request on this screen; sendOpenDoor, isFinishedRequest and
     * cancelRequest all receive it, so all three refer to the same request.
     */
    private final String tag = "teacher.tag.network.TAG_AUTO_DOOR_OPEN";

    /**
     * Kept so that a second tap, or onDestroy, can dismiss the dialog still showing instead of
     * stacking another one or leaving it open as the activity ends.
     */
    DoorOpenDialog openDialog;
    private LayersBean layer;
    /**
     * The row tapped last; openDoor and showRecord act on it, and it stays null until the first
     * tap.
     */
    private DevicesBean selectedDevice;
    private AutoDoorsService service;
    private ListView listView;
    private TextView titleView;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before initContentView; a missing extra leaves layer null and the list empty.
        layer = (LayersBean) getIntent().getSerializableExtra("auto_door_locks");
        String buildName = getIntent().getStringExtra("build_name");
        super.initContentView(savedInstanceState, R.layout.activity_auto_door_floor);
        setTitle(R.string.title_auto_door);

        // Starts as an empty list, so the adapter always gets a non-null list, even when there is
        // no floor or the floor has no devices.
        List<DevicesBean> devices = new ArrayList<DevicesBean>();
        if (layer != null) {
            // A missing building name becomes "", so the formatted title never shows the word
            // null.
            titleView.setText(getString(R.string.auto_door_floor_title, buildName == null ? "" : buildName,
                    layer.layer));
            if (layer.devices != null) {
                devices = layer.devices;
            }
        }
        listView.setAdapter(new DeviceAdapter(this, devices));

        service = new AutoDoorsService(this);
        service.setOnResponseResultListener(new UnlockResultListener(this));
    }

    @Override
    protected void setupViews() {
        titleView = (TextView) findViewById(R.id.auto_door_floor_title);
        listView = (ListView) findViewById(R.id.auto_door_devices);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending unlock so its answer is not handled after the screen has closed.
        service.cancelRequest(tag);
        if (openDialog != null && openDialog.isShowing()) {
            openDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedDevice = (DevicesBean) parent.getItemAtPosition(position);
        // The dialog receives the lock's device and controller names as a map; a null name is
        // stored as a null value under its key.
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceName", selectedDevice.deviceName);
        params.put("controllerName", selectedDevice.controllerName);
        // A dialog still open from an earlier tap is closed first, so openDialog always refers to
        // the one visible dialog.
        if (openDialog != null && openDialog.isShowing()) {
            openDialog.dismiss();
        }
        openDialog = new DoorOpenDialog(this, params, this);
        openDialog.show();
    }

    @Override
    public void openDoor() {
        // While the previous unlock is unanswered, a new tap on open is ignored, so there is no
        // second progress dialog and no duplicate send.
        if (!service.isFinishedRequest(tag)) {
            return;
        }
        showProgress(getString(R.string.auto_door_sending));
        service.sendOpenDoor(tag, selectedDevice);
    }

    @Override
    public void showRecord() {
        Intent intent = new Intent(this, AutoDoorOpenRecords.class);
        // deviceId is turned into a String because AutoDoorOpenRecords reads it with
        // getStringExtra.
        intent.putExtra("deviceId", String.valueOf(selectedDevice.deviceId));
        intent.putExtra("deviceName", selectedDevice.deviceName);
        IntentUtils.getInstance().startActivity(this, intent);
    }

    /**
     * One row per lock: name, room and whether it is online.
     */
    static class DeviceAdapter extends SingleDelegateAdapter<DevicesBean> {

        DeviceAdapter(Context context, List<DevicesBean> devices) {
            super(context, R.layout.item_auto_door_device, devices);
        }

        @Override
        protected void convert(ViewHolder holder, DevicesBean device, int position) {
            holder.setText(R.id.auto_door_device_name, device.deviceName);
            holder.setText(R.id.auto_door_device_room, device.roomName);
            // Only deviceState 1 counts as online; any other value, including 0, shows as offline.
            holder.setText(R.id.auto_door_device_state, mContext.getString(
                    device.deviceState == 1 ? R.string.auto_door_online : R.string.auto_door_offline));
        }
    }
}
