/*
 * Offers two ways to sign in to a meeting, which share one NewBuildService and one SignInListener
 * under separate tags. Scanning stores the parsed meeting, fills in its details, and sets up the
 * sign button; tapping that button either signs in at once or goes through the camera, a file in
 * the cache dir, the upload and then the sign-in with the returned image path. The location button
 * starts the location client, and the first fix after it sends one location sign-in. The progress
 * dialog spans each chain and is dismissed in the final callback or by onCancel.
 */
package com.dorrevex.dc.teacher.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zhy.http.okhttp.callback.Callback;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.MeetingQRcodeEntity;
import com.dorrevex.dc.teacher.entity.MeetingSignInEntity;
import com.dorrevex.dc.teacher.entity.UpLoadFilesEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewBuildService;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.ParseText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会议签到: scan the meeting's QR code (a MeetingQRcodeEntity as JSON) and sign in
 * (/mobile/meeting/qdByQRCode.json); when the meeting asks for a photo (sfpz) the photo is taken
 * and uploaded first (/mobile/meeting/uploadImage.json). Or sign in by the current location
 * (/mobile/meeting/qdByMap.json).
 */
public class MeetingSignInQRcodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tells the camera's result apart from the scanner's in onActivityResult.
     */
    private static final int REQUEST_PHOTO = 1644;

    private final String signTag = "teacher.tag.network.TAG_MEETING_SIGN_IN";
    private final String locationTag = "teacher.tag.network.TAG_MEETING_SIGN_IN_LOCATION";

    private NewBuildService service;
    /**
     * Null until a valid code is scanned; taps on the sign button do nothing before that.
     */
    private MeetingQRcodeEntity meeting;
    private LocationClient locationClient;
    /**
     * True from startLocating until the first fix or a stop; it blocks a second start and drops
     * fixes that arrive after a stop.
     */
    private boolean locating;
    private TextView hintView;
    private TextView nameView;
    private TextView timeView;
    private ImageView photoView;
    private Button signButton;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_meeting_sign_in);
        setTitle(R.string.title_meeting_sign_in);

        service = new NewBuildService(this);
        service.setOnResponseResultListener(new SignInListener());
    }

    @Override
    protected void setupViews() {
        hintView = (TextView) findViewById(R.id.meeting_hint);
        nameView = (TextView) findViewById(R.id.meeting_name);
        timeView = (TextView) findViewById(R.id.meeting_time);
        photoView = (ImageView) findViewById(R.id.meeting_photo);
        signButton = (Button) findViewById(R.id.meeting_sign);
        signButton.setOnClickListener(this);
        findViewById(R.id.meeting_scan).setOnClickListener(this);
        findViewById(R.id.meeting_location).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        stopLocating();
        service.cancelRequest(signTag);
        service.cancelRequest(locationTag);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.meeting_scan) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setOrientationLocked(false);
            integrator.setPrompt(getString(R.string.meeting_scan_hint));
            // The scan's text comes back through onActivityResult.
            integrator.initiateScan();
        } else if (id == R.id.meeting_sign) {
            if (meeting == null) {
                return;
            }
            // With a photo, signIn runs later from UploadCallback with the uploaded path; without
            // one it runs now with a null path.
            if (isPhotoRequired()) {
                takePhoto();
            } else {
                signIn(null);
            }
        } else if (id == R.id.meeting_location) {
            startLocating();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is handled before the scanner parse. With no output file requested,
        // the camera returns its picture as a Bitmap in the "data" extra; a cancel or a missing
        // picture does nothing.
        if (requestCode == REQUEST_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                onPhotoTaken((Bitmap) data.getExtras().get("data"));
            }
            return;
        }
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A non-null result belongs to the scanner; null contents mean the user backed out, and
        // the result is not passed on.
        if (result != null) {
            if (result.getContents() != null) {
                showMeeting(result.getContents());
            }
            return;
        }
        // Request codes belonging to neither go to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the scanned text as a meeting; anything else is not a sign-in code.
     */
    private void showMeeting(String contents) {
        // Text that does not parse, or has no mettingId, is rejected and any earlier meeting is
        // kept.
        MeetingQRcodeEntity scanned = (MeetingQRcodeEntity) ParseText.getInstance(MeetingQRcodeEntity.class, contents.trim());
        if (scanned == null || TextUtils.isEmpty(scanned.mettingId)) {
            ToastUtils.showToast(this, R.string.meeting_invalid_qrcode);
            return;
        }
        meeting = scanned;
        nameView.setText(getString(R.string.meeting_name, text(meeting.mettingName)));
        timeView.setText(getString(R.string.meeting_time, text(meeting.mettingDate), text(meeting.mettingStart),
                text(meeting.mettingEnd)));
        // Hides the photo left from an earlier meeting.
        photoView.setVisibility(View.GONE);
        if (isPhotoRequired()) {
            hintView.setText(R.string.meeting_photo_hint);
            signButton.setText(R.string.meeting_take_photo);
        } else {
            hintView.setText(R.string.meeting_scan_hint);
            signButton.setText(R.string.meeting_sign_in);
        }
        signButton.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps a missing field from showing as "null" in the formatted texts.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * sfpz (是否拍照) marks a meeting whose sign-in needs a photo.
     */
    private boolean isPhotoRequired() {
        // Only the exact string "1" counts. This needs meeting to be non-null, which both callers
        // ensure.
        return "1".equals(meeting.sfpz);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app to take the intent, the user is told and no sign-in happens.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtils.showToast(this, R.string.meeting_no_camera);
            return;
        }
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * Saves the camera's picture and uploads it; the sign-in follows with the uploaded path.
     */
    private void onPhotoTaken(Bitmap photo) {
        photoView.setImageBitmap(photo);
        photoView.setVisibility(View.VISIBLE);
        // Fixed name in the cache dir, overwritten by each new photo.
        File file = new File(getCacheDir(), "meeting_sign_in.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, R.string.meeting_upload_fail);
            // A failed write stops here, before any upload; the finally block still closes the
            // stream.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        showProgress(getString(R.string.meeting_uploading));
        // UploadCallback goes on to signIn with the server's imagePath, so the progress dialog
        // stays up across both steps.
        service.uploadFiles(file.getAbsolutePath(), new UploadCallback());
    }

    private void signIn(String imagePath) {
        showProgress(getString(R.string.meeting_signing));
        service.getMeetingSignInData(signTag, meeting.mettingId, imagePath);
    }

    private void startLocating() {
        // Refuses to start while a fix is awaited or a location sign-in is still pending.
        if (locating || !service.isFinishedRequest(locationTag)) {
            return;
        }
        // The client and its listener are created and registered once, then reused by later
        // starts.
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(new SignInLocationListener());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationClient.setLocOption(option);
        }
        // Set before start so the listener accepts the fix.
        locating = true;
        showProgress(getString(R.string.meeting_locating));
        locationClient.start();
    }

    private void stopLocating() {
        // Cleared first so that any fix delivered after the stop is dropped.
        locating = false;
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Cancelling the progress dialog stops the location or the sign-in in progress.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        stopLocating();
        service.cancelRequest(signTag);
        service.cancelRequest(locationTag);
    }

    /**
     * The first location fix signs in with "lat,lng".
     */
    class SignInLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // stopLocating clears locating after the first fix, so each start sends at most one
            // sign-in.
            if (!locating || location == null) {
                return;
            }
            stopLocating();
            // The progress dialog from startLocating stays up until SignInListener answers.
            service.meettIngSignInByLocation(locationTag, String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()));
        }
    }

    /**
     * Reads the upload's answer ({code, message, imagePath}).
     */
    class UploadCallback extends Callback<UpLoadFilesEntity> {

        @Override
        public UpLoadFilesEntity parseNetworkResponse(Response response, int id) throws Exception {
            // Body that does not parse gives null, which onResponse treats as a failed upload.
            return (UpLoadFilesEntity) ParseText.getInstance(UpLoadFilesEntity.class, response.body().string());
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            dismissProgress();
            ToastUtils.showToast(MeetingSignInQRcodeActivity.this, R.string.meeting_upload_fail);
        }

        @Override
        public void onResponse(UpLoadFilesEntity result, int id) {
            if (isFinishing()) {
                return;
            }
            // Success needs code "1" and a non-empty imagePath; the open dialog is left for signIn
            // to reuse.
            if (result != null && "1".equals(result.code) && !TextUtils.isEmpty(result.imagePath)) {
                signIn(result.imagePath);
            } else {
                dismissProgress();
                // The server's message is preferred; otherwise the generic upload-failure text is
                // shown.
                ToastUtils.showToast(MeetingSignInQRcodeActivity.this, result != null
                        && !TextUtils.isEmpty(result.message) ? result.message : getString(R.string.meeting_upload_fail));
            }
        }
    }

    /**
     * Shows the server's answer to a sign-in (QR code: onResponseResult; location:
     * onResponseComplete).
     */
    class SignInListener extends BaseService.SimpleResponseListener<Object> {

        @Override
        public void onResponseResult(Object requestTag, Object response) {
            dismissProgress();
            // Cast assumes the QR-code sign-in answers with a MeetingSignInEntity.
            MeetingSignInEntity result = (MeetingSignInEntity) response;
            if (result != null && !TextUtils.isEmpty(result.message)) {
                ToastUtils.showToast(MeetingSignInQRcodeActivity.this, result.message);
            }
        }

        @Override
        public void onResponseComplete(Object requestTag, RequestMessage message) {
            // The location sign-in reports here, with the text from the RequestMessage.
            dismissProgress();
            if (message != null && message.getMessage() != null) {
                ToastUtils.showToast(MeetingSignInQRcodeActivity.this, message.getMessage().toString());
            }
        }

        @Override
        public void onResponseError(Object requestTag, VolleyError error) {
            dismissProgress();
            ToastUtils.showToast(MeetingSignInQRcodeActivity.this, error.getMessage());
            // After the toast, an expired session is passed to onSessionTimeout.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    }
}
