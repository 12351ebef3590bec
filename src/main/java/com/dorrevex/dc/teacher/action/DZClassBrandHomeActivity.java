package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ClassDrawerAdapter;
import com.dorrevex.dc.teacher.adapter.ScreenAppAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.ClassEntity;
import com.dorrevex.dc.teacher.entity.DZClassBaseInfoEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService2;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.view.MyGridView;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * 电子班牌首页：先向服务器确认老师的班级(getUserType，同时得到班牌服务地址)，再以宫格进入班级空间、相册、跑马灯、口号、荣誉、通知。
 */
public class DZClassBrandHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, DialogInterface.OnClickListener,
        BaseService.ResponseListener<DZClassBaseInfoEntity> {

    /** Extra holding the selected class (a DZClassBaseInfoEntity.DataBean). */
    public static final String EXTRA_CLASS_INFO = "dzclass.extra.CLASS_INFO";

    private final String userTypeTag = "teacher.tag.network.TAG_DZCLASS_USER_TYPE";

    /** Set by DZClassBrandHomeActivity$$ViewBinder. */
    MyGridView myGridView;

    private TextView classNameText;
    private ClassService2 service;
    private final List<DZClassBaseInfoEntity.DataBean> classes = new ArrayList<DZClassBaseInfoEntity.DataBean>();
    private DZClassBaseInfoEntity.DataBean currentClass;
    /** Screens of the tiles, in tile order. */
    private final List<Class<?>> targets = new ArrayList<Class<?>>();

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.dzclass_brand_home_layout);
        ButterKnife.bind(this);
        classNameText = (TextView) findViewById(R.id.dz_class_name);
        classNameText.setOnClickListener(this);

        List<Map<String, Object>> tiles = new ArrayList<Map<String, Object>>();
        addTile(tiles, R.drawable.dz_class_tile_zone, R.string.dzclass_zone, DZClassBrandZoneActivity.class);
        addTile(tiles, R.drawable.dz_class_tile_mien, R.string.dzclass_mien, DZClassBrandMienActivity.class);
        addTile(tiles, R.drawable.dz_class_tile_runtext, R.string.dzclass_run_text, DZClassBrandRunTextListActivity.class);
        addTile(tiles, R.drawable.dz_class_tile_motto, R.string.dzclass_motto, DZClassMotoActivity.class);
        addTile(tiles, R.drawable.dz_class_tile_honor, R.string.dzclass_honor, DZClassHonorListActivity.class);
        addTile(tiles, R.drawable.dz_class_tile_inform, R.string.dzclass_inform, DZClassInformListActivity.class);
        myGridView.setAdapter(new ScreenAppAdapter(this, tiles));
        myGridView.setOnItemClickListener(this);

        service = new ClassService2(this);
        service.setOnResponseResultListener(this);
        showProgress();
        service.getUserType(userTypeTag);
    }

    private void addTile(List<Map<String, Object>> tiles, int img, int name, Class<?> target) {
        Map<String, Object> tile = new HashMap<String, Object>();
        tile.put("img", img);
        tile.put("name", getString(name));
        tiles.add(tile);
        targets.add(target);
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(userTypeTag);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentClass == null) {
            ToastUtils.showToast(this, R.string.dzclass_no_class);
            return;
        }
        Intent intent = new Intent(this, targets.get(position));
        intent.putExtra(EXTRA_CLASS_INFO, currentClass);
        IntentUtils.getInstance().startActivity(this, intent);
    }

    @Override
    public void onClick(View v) {
        // Only a teacher of several classes has something to choose.
        if (classes.size() < 2) {
            return;
        }
        List<ClassEntity> items = new ArrayList<ClassEntity>();
        int selected = 0;
        for (int i = 0; i < classes.size(); i++) {
            ClassEntity entity = new ClassEntity();
            entity.name = classes.get(i).bjmc;
            entity.number = classes.get(i).bh;
            items.add(entity);
            if (classes.get(i) == currentClass) {
                selected = i;
            }
        }
        ClassDrawerAdapter classAdapter = new ClassDrawerAdapter(this, items);
        classAdapter.setSelectedPosition(selected);
        new AlertDialog.Builder(this)
                .setTitle(R.string.dzclass_select_class)
                .setAdapter(classAdapter, this)
                .show();
    }

    /** A class was picked in the class dialog. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        selectClass(classes.get(which));
    }

    private void selectClass(DZClassBaseInfoEntity.DataBean bean) {
        currentClass = bean;
        // Every class-board request sends this class code.
        ClassService2.classCode = bean.bh;
        classNameText.setText(bean.bzr == null || bean.bzr.length() == 0 ? bean.bjmc
                : getString(R.string.dzclass_format_class_teacher, bean.bjmc, bean.bzr));
    }

    @Override
    public void onResponseResult(Object tag, DZClassBaseInfoEntity entity) {
        dismissProgress();
        classes.clear();
        if (entity != null && entity.data != null) {
            classes.addAll(entity.data);
        }
        if (classes.isEmpty()) {
            classNameText.setText(R.string.dzclass_no_class);
            return;
        }
        selectClass(classes.get(0));
        if (classes.size() > 1) {
            classNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
        }
    }

    @Override
    public void onResponseError(Object tag, VolleyError error) {
        dismissProgress();
        classNameText.setText(R.string.dzclass_no_class);
        ToastUtils.showToast(this, error.getMessage());
        if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
            onSessionTimeout();
        }
    }

    @Override
    public void onResponseComplete(Object tag, RequestMessage message) {
    }

    @Override
    public void onResponseResultArray(Object tag, ArrayList<DZClassBaseInfoEntity> list) {
    }
}
