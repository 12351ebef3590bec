/*
 * Edits and sends one class notice. ButterKnife binds the views and both onViewClicked handlers.
 * The formatting handler toggles a style or alignment in the RichEditor. The commit handler checks
 * the title and body, cuts a plain-text summary, and sends title, HTML body, summary and signature
 * through ClassService2 under saveTag. The listener set in onCreate gets the answer: it closes the
 * progress dialog, then finishes the screen on success or shows the error.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService2;

import butterknife.ButterKnife;
import jp.wasabeef.richeditor.RichEditor;

/**
 * 发布班级通知：标题、可加粗/斜体/删除线/下划线/对齐的富文本正文、落款，提交到本班班牌(saveNotic)。
 */
public class DZClassInformEditActivity extends BaseActivity {

    /** Characters of plain text kept as the notice's abstract. */
    private static final int ABSTRACT_LENGTH = 50;

    /**
     * Request tag of the save; the same value is used to send it and to cancel it in onDestroy.
     */
    private final String saveTag = "teacher.tag.network.TAG_DZCLASS_INFORM_SAVE";

    /**
     * Assigned by ButterKnife.bind in onCreate, so these views are null before that call; they are
     * package-private so the generated binder can set them.
     */
    ImageView btnBold;
    ImageView btnXieti;
    ImageView btnDelLine;
    ImageView btnBlowLine;
    RichEditor richEditor;
    EditText informTitle;
    EditText informName;
    Button infomCommit;
    ImageView btnTextLeft;
    ImageView btnTextMiddle;
    ImageView btnTextRight;

    private ClassService2 service;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.dzclass_inform_edit_layout);
        ButterKnife.bind(this);
        richEditor.setPlaceholder(getString(R.string.dzclass_inform_content_hint));
        service = new ClassService2(this);
        service.setOnResponseResultListener(new BaseService.SimpleResponseListener() {
            @Override
            public void onResponseResult(Object tag, Object result) {
                // The progress dialog opened on commit is closed on both paths before anything
                // else.
                dismissProgress();
                ToastUtils.showToast(DZClassInformEditActivity.this, R.string.form_submit_success);
                finish();
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                dismissProgress();
                ToastUtils.showToast(DZClassInformEditActivity.this, error.getMessage());
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    onSessionTimeout();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(saveTag);
        super.onDestroy();
    }

    /** Called by DZClassInformEditActivity$$ViewBinder for the formatting buttons. */
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_bold:
                richEditor.setBold();
                break;
            case R.id.btn_xieti:
                richEditor.setItalic();
                break;
            case R.id.btn_del_line:
                richEditor.setStrikeThrough();
                break;
            case R.id.btn_blow_line:
                richEditor.setUnderline();
                break;
            case R.id.btn_text_left:
                richEditor.setAlignLeft();
                break;
            case R.id.btn_text_middle:
                richEditor.setAlignCenter();
                break;
            case R.id.btn_text_right:
                richEditor.setAlignRight();
                break;
        }
    }

    /** Called by DZClassInformEditActivity$$ViewBinder for the commit button. */
    void onViewClicked() {
        String title = informTitle.getText().toString().trim();
        String html = richEditor.getHtml();
        // The body is judged by its visible text. HTML holding only tags or spaces, such as
        // "<br>", becomes an empty string and fails the check below, and a null from getHtml
        // counts as empty too.
        String text = html == null ? "" : Html.fromHtml(html).toString().trim();
        // The signature is optional; an empty one is sent as it is.
        String signature = informName.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(this, R.string.dzclass_inform_title_empty);
            return;
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(this, R.string.dzclass_inform_content_empty);
            return;
        }
        // The summary is the first 50 characters of the plain text: a 120-character body gives
        // characters 0 to 49, and a 30-character body is kept whole. The full HTML is still sent
        // as the body.
        String summary = text.length() > ABSTRACT_LENGTH ? text.substring(0, ABSTRACT_LENGTH) : text;
        showProgress(getString(R.string.dzclass_submit_progress));
        service.saveNotes(saveTag, title, html, summary, signature);
    }
}
