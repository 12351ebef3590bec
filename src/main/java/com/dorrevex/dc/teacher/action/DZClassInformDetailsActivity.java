package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.DzClassInformDetailsEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService2;

import butterknife.ButterKnife;

/**
 * 班级通知详情：按 Extras.ID 载入通知，显示标题、发布时间与富文本正文。
 */
public class DZClassInformDetailsActivity extends BaseActivity {

    private final String detailTag = "teacher.tag.network.TAG_DZCLASS_INFORM_DETAIL";

    TextView mTitle;
    WebView webView;
    TextView mTime;

    private ClassService2 service;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.dzclass_inform_details_layout);
        ButterKnife.bind(this);
        service = new ClassService2(this);
        service.setOnResponseResultListener(new BaseService.SimpleResponseListener() {
            @Override
            public void onResponseResult(Object tag, Object result) {
                dismissProgress();
                DzClassInformDetailsEntity entity = (DzClassInformDetailsEntity) result;
                if (entity != null && entity.data != null) {
                    showDetail(entity.data);
                }
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                dismissProgress();
                ToastUtils.showToast(DZClassInformDetailsActivity.this, error.getMessage());
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    onSessionTimeout();
                }
            }
        });
        showProgress();
        service.getNotesDetails(detailTag, getIntent().getStringExtra(ToastUtils.Extras.ID));
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(detailTag);
        super.onDestroy();
    }

    private void showDetail(DzClassInformDetailsEntity.Data data) {
        mTitle.setText(data.noticTitle);
        StringBuilder time = new StringBuilder();
        if (data.addTime != null) {
            time.append(data.addTime);
        }
        String signer = data.signature != null && data.signature.length() > 0 ? data.signature : data.addUserName;
        if (signer != null && signer.length() > 0) {
            time.append("  ").append(signer);
        }
        mTime.setText(time);
        webView.loadDataWithBaseURL(null, data.noticContents == null ? "" : data.noticContents,
                "text/html", "utf-8", null);
    }
}
