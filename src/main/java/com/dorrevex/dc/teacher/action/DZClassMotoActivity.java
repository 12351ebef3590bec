/*
 * Runs two ClassService2 requests that share one listener and one progress dialog, told apart by
 * tag. getMotto is sent in onCreate and its reply fills the text box. saveMotto is sent from
 * onViewClicked with the trimmed text, and its reply shows a toast and closes the screen.
 * onDestroy cancels both tags, so no reply reaches a destroyed screen.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.DZClassMottoCommitEntity;
import com.dorrevex.dc.teacher.entity.DZClassMottoGetEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService2;

import butterknife.ButterKnife;

/**
 * 班级口号：载入当前口号，修改后提交(saveMotto)。
 */
public class DZClassMotoActivity extends BaseActivity {

    /**
     * Each tag tells the shared listener which request a reply belongs to, and lets onDestroy
     * cancel that request.
     */
    private final String getTag = "teacher.tag.network.TAG_DZCLASS_MOTTO_GET";
    private final String saveTag = "teacher.tag.network.TAG_DZCLASS_MOTTO_SAVE";

    EditText edittext;
    Button commit;

    private ClassService2 service;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.dzclass_moto_layout);
        ButterKnife.bind(this);
        service = new ClassService2(this);
        service.setOnResponseResultListener(responseListener);
        showProgress();
        service.getMotto(getTag);
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(getTag);
        service.cancelRequest(saveTag);
        super.onDestroy();
    }

    /** Called by DZClassMotoActivity$$ViewBinder for the commit button. */
    void onViewClicked() {
        // Trimmed, so a motto made only of spaces counts as empty and is refused.
        String mark = edittext.getText().toString().trim();
        if (TextUtils.isEmpty(mark)) {
            ToastUtils.showToast(this, R.string.dzclass_motto_input);
            return;
        }
        try {
            // saveMotto can throw before anything is sent. The catch returns before showProgress,
            // so no dialog is left open that no reply would dismiss.
            service.saveMotto(saveTag, mark);
        } catch (NumberFormatException e) {
            // saveMotto sends the class code as a number.
            ToastUtils.showToast(this, R.string.dzclass_no_class);
            return;
        }
        showProgress(getString(R.string.dzclass_submit_progress));
    }

    private final BaseService.ResponseListener responseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseResult(Object tag, Object result) {
            dismissProgress();
            if (getTag.equals(tag)) {
                DZClassMottoGetEntity entity = (DZClassMottoGetEntity) result;
                // With no saved motto the field stays empty for typing. Otherwise the cursor is
                // placed after the loaded text.
                if (entity != null && entity.data != null && entity.data.mark != null) {
                    edittext.setText(entity.data.mark);
                    edittext.setSelection(edittext.length());
                }
            } else if (saveTag.equals(tag)) {
                DZClassMottoCommitEntity entity = (DZClassMottoCommitEntity) result;
                // The server's own message is preferred over the generic success text.
                if (entity != null && !TextUtils.isEmpty(entity.message)) {
                    ToastUtils.showToast(DZClassMotoActivity.this, entity.message);
                } else {
                    ToastUtils.showToast(DZClassMotoActivity.this, R.string.form_submit_success);
                }
                // The screen closes after any save reply, whichever toast was shown.
                finish();
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // On error the screen stays open with the text kept, so the user can submit again.
            dismissProgress();
            ToastUtils.showToast(DZClassMotoActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    };
}
