package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ClassHonorAdapter;
import com.dorrevex.dc.teacher.adapter.DZClassMienAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.DZClassBaseInfoEntity;
import com.dorrevex.dc.teacher.entity.DZClassMienEntity;
import com.dorrevex.dc.teacher.entity.DZClassMottoGetEntity;
import com.dorrevex.dc.teacher.entity.DZClassRunTextEntity;
import com.dorrevex.dc.teacher.entity.DzClassHonorListEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService2;
import com.dorrevex.dc.teacher.view.MyGridView;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 班级空间：班级名称、班主任、当前跑马灯、班级口号，以及最新的班级相册与荣誉；点击各栏进入对应的管理界面。
 */
public class DZClassBrandZoneActivity extends BaseActivity {

    /** Honours shown on this overview. */
    private static final int HONOR_COUNT = 6;

    private final String mottoTag = "teacher.tag.network.TAG_DZCLASS_ZONE_MOTTO";
    private final String runTextTag = "teacher.tag.network.TAG_DZCLASS_ZONE_RUNTEXT";
    private final String mienTag = "teacher.tag.network.TAG_DZCLASS_ZONE_MIEN";
    private final String honorTag = "teacher.tag.network.TAG_DZCLASS_ZONE_HONOR";

    ImageView ivIcon;
    TextView tvClassName;
    TextView tvTeacher;
    TextView tvRunText;
    TextView tvMotto;
    MyGridView gvMien;
    MyGridView gvHonor;

    private ClassService2 service;
    private DZClassBaseInfoEntity.DataBean classInfo;
    private DZClassMienAdapter mienAdapter;
    private ClassHonorAdapter honorAdapter;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.dzclass_brand_zone_layout);
        ButterKnife.bind(this);
        classInfo = (DZClassBaseInfoEntity.DataBean) getIntent().getSerializableExtra(
                DZClassBrandHomeActivity.EXTRA_CLASS_INFO);
        if (classInfo != null) {
            tvClassName.setText(classInfo.bjmc);
            tvTeacher.setText(getString(R.string.dzclass_format_teacher, classInfo.bzr == null ? "" : classInfo.bzr));
        }

        mienAdapter = new DZClassMienAdapter(this);
        honorAdapter = new ClassHonorAdapter(this, R.layout.item_dz_class_honor);
        gvHonor.setAdapter(honorAdapter);

        service = new ClassService2(this);
        service.setOnResponseResultListener(responseListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, as the managing screens change these parts.
        service.getMotto(mottoTag);
        service.getRunTextList(runTextTag, 1);
        service.getMienImgsList(mienTag, 1);
        service.getHonorList(honorTag, 1, HONOR_COUNT);
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(mottoTag);
        service.cancelRequest(runTextTag);
        service.cancelRequest(mienTag);
        service.cancelRequest(honorTag);
        super.onDestroy();
    }

    /** Called by DZClassBrandZoneActivity$$ViewBinder for the run text, motto, photo and honour titles. */
    void onViewClicked(View view) {
        Class<?> target;
        switch (view.getId()) {
            case R.id.tv_run_text:
                target = DZClassBrandRunTextListActivity.class;
                break;
            case R.id.tv_motto:
                target = DZClassMotoActivity.class;
                break;
            case R.id.tv_mien:
                target = DZClassBrandMienActivity.class;
                break;
            case R.id.tv_honor:
                target = DZClassHonorListActivity.class;
                break;
            default:
                return;
        }
        Intent intent = new Intent(this, target);
        intent.putExtra(DZClassBrandHomeActivity.EXTRA_CLASS_INFO, classInfo);
        IntentUtils.getInstance().startActivity(this, intent);
    }

    private final BaseService.ResponseListener responseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseResult(Object tag, Object result) {
            if (result == null) {
                return;
            }
            if (mottoTag.equals(tag)) {
                DZClassMottoGetEntity entity = (DZClassMottoGetEntity) result;
                tvMotto.setText(entity.data != null && entity.data.mark != null && entity.data.mark.length() > 0
                        ? entity.data.mark : getString(R.string.dzclass_motto_empty));
            } else if (runTextTag.equals(tag)) {
                DZClassRunTextEntity entity = (DZClassRunTextEntity) result;
                if (entity.data != null && entity.data.list != null && !entity.data.list.isEmpty()) {
                    tvRunText.setText(entity.data.list.get(0).taskContents);
                } else {
                    tvRunText.setText(R.string.dzclass_run_text_empty);
                }
            } else if (mienTag.equals(tag)) {
                DZClassMienEntity entity = (DZClassMienEntity) result;
                List<DZClassMienEntity.DataBean.ListBean.PhotosBean> photos =
                        new ArrayList<DZClassMienEntity.DataBean.ListBean.PhotosBean>();
                if (entity.data != null && entity.data.list != null) {
                    for (DZClassMienEntity.DataBean.ListBean group : entity.data.list) {
                        if (group.photos != null) {
                            photos.addAll(group.photos);
                        }
                    }
                }
                gvMien.setAdapter(mienAdapter.new MienPhotoAdapter(DZClassBrandZoneActivity.this, photos));
            } else if (honorTag.equals(tag)) {
                DzClassHonorListEntity entity = (DzClassHonorListEntity) result;
                honorAdapter.setList(entity.data != null && entity.data.list != null ? entity.data.list
                        : new ArrayList<DzClassHonorListEntity.MyList>());
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (isFinishing()) {
                return;
            }
            ToastUtils.showToast(DZClassBrandZoneActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    };
}
