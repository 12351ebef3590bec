package com.dorrevex.dc.teacher.action;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.DzClassHonorTypeEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.BaseService2;
import com.dorrevex.dc.teacher.service.ClassService2;
import com.dorrevex.dc.teacher.view.ClassHonorSelectDialog;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import butterknife.ButterKnife;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 新增班级荣誉：名称、获奖时间、荣誉类型(getHonorTypeList)、说明与证书照片，以表单上传(saveHonor)。
 */
public class DZClassHonorAddActivity extends BaseActivity {

    private static final int REQUEST_PICK_IMAGE = 0x12;

    private final String typeTag = "teacher.tag.network.TAG_DZCLASS_HONOR_TYPE";

    EditText name;
    TextView time;
    TextView type;
    EditText content;
    ImageView imageview;
    Toolbar toolbar;
    Button commit;

    private ClassService2 service;
    private List<DzClassHonorTypeEntity.Data> types;
    /** dm of the chosen honour type. */
    private String typeCode;
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.dzclass_honor_add_layout);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.dzclass_honor_add);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        service = new ClassService2(this);
        service.setOnResponseResultListener(new BaseService.SimpleResponseListener() {
            @Override
            public void onResponseResult(Object tag, Object result) {
                dismissProgress();
                DzClassHonorTypeEntity entity = (DzClassHonorTypeEntity) result;
                if (entity != null && entity.data != null && !entity.data.isEmpty()) {
                    types = entity.data;
                    showTypeDialog();
                } else {
                    ToastUtils.showToast(DZClassHonorAddActivity.this, R.string.dzclass_honor_type_empty);
                }
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                dismissProgress();
                ToastUtils.showToast(DZClassHonorAddActivity.this, error.getMessage());
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    onSessionTimeout();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(typeTag);
        super.onDestroy();
    }

    /** Called by DZClassHonorAddActivity$$ViewBinder for time, type, image and commit. */
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.time:
                pickDate();
                break;
            case R.id.type:
                if (types == null) {
                    showProgress();
                    service.getHonorType(typeTag);
                } else {
                    showTypeDialog();
                }
                break;
            case R.id.imageview:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.dzclass_pick_image)),
                        REQUEST_PICK_IMAGE);
                break;
            case R.id.commit:
                commit();
                break;
        }
    }

    private void pickDate() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                time.setText(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTypeDialog() {
        new ClassHonorSelectDialog(this, types, new ClassHonorSelectDialog.ResultListener() {
            @Override
            public void result(String typeName, String code, int index) {
                type.setText(typeName);
                typeCode = code;
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file != null) {
                imageFile = file;
                imageview.setImageURI(Uri.fromFile(file));
            }
        }
    }

    private File copyToCache(Uri uri) {
        File file = new File(getCacheDir(), "dzclass_honor_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            ToastUtils.showToast(this, R.string.dzclass_pick_image_fail);
            return null;
        }
    }

    private void commit() {
        String honorName = name.getText().toString().trim();
        String honorTime = time.getText().toString().trim();
        String description = content.getText().toString().trim();
        if (TextUtils.isEmpty(honorName)) {
            ToastUtils.showToast(this, R.string.dzclass_honor_name_empty);
            return;
        }
        if (TextUtils.isEmpty(honorTime)) {
            ToastUtils.showToast(this, R.string.dzclass_honor_time_empty);
            return;
        }
        if (TextUtils.isEmpty(typeCode)) {
            ToastUtils.showToast(this, R.string.dzclass_honor_type_unselected);
            return;
        }
        if (imageFile == null) {
            ToastUtils.showToast(this, R.string.dzclass_honor_image_empty);
            return;
        }
        Map<String, File> files = new HashMap<String, File>();
        files.put(imageFile.getName(), imageFile);
        try {
            showProgress(getString(R.string.dzclass_submit_progress));
            // saveHonor sends its 2nd argument as id (empty: a new honour), the 3rd as description,
            // the 4th as name and the 5th as level (the type code).
            service.saveHonor(files, "", description, honorName, typeCode, honorTime, new SaveCallback());
        } catch (IllegalArgumentException e) {
            // The class-board address from getRkap.json is not a usable URL.
            dismissProgress();
            ToastUtils.showToast(this, R.string.form_submit_fail);
        }
    }

    /** Answer of saveHonor.json: the usual code / message envelope. */
    private class SaveCallback extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response, int id) throws Exception {
            return response.body().string();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            dismissProgress();
            ToastUtils.showToast(DZClassHonorAddActivity.this, R.string.form_submit_fail);
        }

        @Override
        public void onResponse(String response, int id) {
            dismissProgress();
            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (Exception e) {
                json = new JSONObject();
            }
            if (String.valueOf(BaseService2.CODE_SUCCESS).equals(json.optString("code"))) {
                ToastUtils.showToast(DZClassHonorAddActivity.this, R.string.form_submit_success);
                finish();
            } else {
                String message = json.optString("message");
                ToastUtils.showToast(DZClassHonorAddActivity.this, message.length() > 0 ? message
                        : getString(R.string.form_submit_fail));
            }
        }
    }
}
