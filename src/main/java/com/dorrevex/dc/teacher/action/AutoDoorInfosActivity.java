/*
 * Loads the user's lock overview once, in onCreate, after initContentView has found the list and
 * count views through setupViews. DoorInfosListener receives the answer.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.AutoDoorBuildAdapter;
import com.dorrevex.dc.teacher.entity.AutoDoorInfoEntity;
import com.dorrevex.dc.teacher.service.AutoDoorsService;

/**
 * 智能门锁: the buildings and floors with locks the user may open (mobile/mdlock/userdevice.json) and
 * the number of locks; DoorInfosListener fills them in, a floor opens AutoDoorFloorActivity.
 */
public class AutoDoorInfosActivity extends BaseActivity {

    /**
     * Tag of the single overview request, shared by getAutoDoorInfos and the cancel in onDestroy.
     */
    private final String tag = "teacher.tag.network.TAG_AUTO_DOOR_INFOS";

    AutoDoorInfoEntity infoEntity;
    AutoDoorBuildAdapter buildAdapter;
    ListView listView;
    TextView countTextView;
    private AutoDoorsService service;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_auto_door_infos);
        setTitle(R.string.title_auto_door);

        service = new AutoDoorsService(this);
        // The listener is attached before the request is sent, so the answer always has a
        // receiver.
        service.setOnResponseResultListener(new DoorInfosListener(this));
        service.getAutoDoorInfos(tag);
    }

    @Override
    protected void setupViews() {
        listView = (ListView) findViewById(R.id.auto_door_builds);
        countTextView = (TextView) findViewById(R.id.auto_door_count);
    }

    @Override
    protected void onDestroy() {
        // Cancels the request if it is still pending when the screen closes.
        service.cancelRequest(tag);
        super.onDestroy();
    }
}
