/*
 * Runtime-permission flow for ChatRoomActivity, covering audio, the camera together with external
 * storage, location and phone calls. Each request method does one of three things: reports allowed
 * at once, passes a PermissionRequest to the activity's rationale method, or opens the system
 * dialog with its own request code. ChatRoomActivity has to forward its onRequestPermissionsResult
 * here so that code is turned back into the right allowed or denied callback. The nested callbacks
 * are handed to the rationale UI and either reissue the system request or report denial.
 */
package com.dorrevex.library.chat.actions;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * 聊天室权限管理类
 * 专门处理聊天室内部的权限请求
 * 配合ChatRoomActivity内部的业务逻辑处理
 */

final class ChatRoomPermissions {

    private static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    /**
     * Camera use needs both entries granted; granting only one still leads to onCameraDenied.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * All three location entries must be granted for onLocationAllowed.
     */
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};
    private static final String[] CALL_PHONE_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    /**
     * Codes 3 to 6 do not overlap the 0 to 2 used by ChatGroupRoomPermissions, so each result maps
     * to exactly one request type.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 3;
    private static final int REQUEST_CAMERA_PERMISSION = 4;
    private static final int REQUEST_LOCATION_PERMISSION = 5;
    private static final int REQUEST_CALL_PHONE_PERMISSION = 6;


    /**
     * If audio is already granted, onRecordAudioAllowed runs synchronously. If the system asks for
     * an explanation after an earlier refusal, showRecordAudioRationale gets a callback. Otherwise
     * the system dialog opens and its answer reaches onRequestPermissionsResult with code 3.
     */
    static void requestRecordAudio(ChatRoomActivity chatRoomActivity) {
        if (PermissionUtils.hasSelfPermissions(chatRoomActivity, AUDIO_PERMISSIONS)) {

            chatRoomActivity.onRecordAudioAllowed();
        } else {

            if (PermissionUtils.shouldShowRequestPermissionRationale(chatRoomActivity, AUDIO_PERMISSIONS)) {

                chatRoomActivity.showRecordAudioRationale(new AudioPermissionCallback(chatRoomActivity));
            } else {

                ActivityCompat.requestPermissions(chatRoomActivity, AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO_PERMISSION);
            }
        }
    }

    /**
     * Routes a system answer by request code to the activity's allowed or denied method; codes not
     * issued by this class are ignored.
     */
    static void onRequestPermissionsResult(ChatRoomActivity chatRoomActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:

                // When the target SDK is below Android M, the current permission state decides
                // instead of grantResults: not holding the permission means denied.
                if (PermissionUtils.getTargetSdkVersion(chatRoomActivity) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(chatRoomActivity, AUDIO_PERMISSIONS)) {
                    chatRoomActivity.onRecordAudioDenied();
                } else {
                    // verifyPermissions accepts only if every entry is granted. For example,
                    // location results of granted, granted, denied end in onLocationDenied.
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        chatRoomActivity.onRecordAudioAllowed();
                    } else {
                        chatRoomActivity.onRecordAudioDenied();
                    }
                }
                break;

            case REQUEST_CAMERA_PERMISSION:
                if (PermissionUtils.getTargetSdkVersion(chatRoomActivity) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(chatRoomActivity, CAMERA_PERMISSIONS)) {
                    chatRoomActivity.onCameraDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        chatRoomActivity.onCameraAllowed();
                    } else {
                        chatRoomActivity.onCameraDenied();
                    }
                }

                break;
            case REQUEST_LOCATION_PERMISSION:
                if (PermissionUtils.getTargetSdkVersion(chatRoomActivity) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(chatRoomActivity, LOCATION_PERMISSIONS)) {
                    chatRoomActivity.onLocationDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        chatRoomActivity.onLocationAllowed();
                    } else {
                        chatRoomActivity.onLocationDenied();
                    }
                }

                break;
            // Phone-call results follow the same two checks, using CALL_PHONE_PERMISSIONS.
            case REQUEST_CALL_PHONE_PERMISSION:
                if (PermissionUtils.getTargetSdkVersion(chatRoomActivity) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(chatRoomActivity, CALL_PHONE_PERMISSIONS)) {
                    chatRoomActivity.onCallPhoneDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        chatRoomActivity.onCallPhoneAllowed();
                    } else {
                        chatRoomActivity.onCallPhoneDenied();
                    }
                }
            default:
                break;


        }
    }


    /**
     * Same three-way flow for the camera, answered under code 4.
     */
    static void requestCamera(ChatRoomActivity chatRoomActivity) {

        if (PermissionUtils.hasSelfPermissions(chatRoomActivity, CAMERA_PERMISSIONS)) {

            chatRoomActivity.onCameraAllowed();
        } else {

            if (PermissionUtils.shouldShowRequestPermissionRationale(chatRoomActivity, CAMERA_PERMISSIONS)) {

                chatRoomActivity.showCameraRationale(new CameraPermissionCallback(chatRoomActivity));
            } else {

                ActivityCompat.requestPermissions(chatRoomActivity, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION);
            }
        }
    }

    /**
     * Same three-way flow for location, answered under code 5.
     */
    static void requestLocation(ChatRoomActivity chatRoomActivity) {

        if (PermissionUtils.hasSelfPermissions(chatRoomActivity, LOCATION_PERMISSIONS)) {
            chatRoomActivity.onLocationAllowed();
        } else {

            if (PermissionUtils.shouldShowRequestPermissionRationale(chatRoomActivity, LOCATION_PERMISSIONS)) {

                chatRoomActivity.showLocationRationale(new LocationPermissionCallback(chatRoomActivity));
            } else {

                ActivityCompat.requestPermissions(chatRoomActivity, LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
            }
        }
    }

    /**
     * Same three-way flow for placing calls; the rationale goes through showCallPhoneRationale and
     * the system answer comes back under code 6.
     */
    static void requestCallPhone(ChatRoomActivity chatRoomActivity){

        if (PermissionUtils.hasSelfPermissions(chatRoomActivity,CALL_PHONE_PERMISSIONS)){

            chatRoomActivity.onCallPhoneAllowed();
        }else {

            if (PermissionUtils.shouldShowRequestPermissionRationale(chatRoomActivity,CALL_PHONE_PERMISSIONS)){

                chatRoomActivity.showCallPhoneRationale(new CallPhonePermissionCallback(chatRoomActivity));
            }else {

                ActivityCompat.requestPermissions(chatRoomActivity,CALL_PHONE_PERMISSIONS,REQUEST_CALL_PHONE_PERMISSION);
            }
        }
    }



    /**
     * Keeps only a weak reference to the activity so a pending rationale cannot keep it in memory;
     * if it is gone, both methods become no-ops.
     */
    private static final class AudioPermissionCallback implements PermissionRequest {
        private final WeakReference<ChatRoomActivity> activityRef;

        private AudioPermissionCallback(ChatRoomActivity target) {
            activityRef = new WeakReference<>(target);
        }

        @Override
        public void cancel() {
            // Backing out of the rationale is reported as a refusal.
            final ChatRoomActivity activity = activityRef.get();
            if (activity != null) {
                activity.onRecordAudioDenied();
            }
        }

        @Override
        public void proceed() {
            // Reuses code 3, so the system answer is handled by the same
            // onRequestPermissionsResult branch as a direct request.
            final ChatRoomActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, AUDIO_PERMISSIONS,
                        REQUEST_RECORD_AUDIO_PERMISSION);
            }
        }
    }

    /**
     * Same pattern as AudioPermissionCallback, for the camera request under code 4.
     */
    private static final class CameraPermissionCallback implements PermissionRequest {

        private final WeakReference<ChatRoomActivity> activityRef;

        private CameraPermissionCallback(ChatRoomActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void cancel() {
            final ChatRoomActivity activity = activityRef.get();
            if (activity != null) {
                activity.onCameraDenied();
            }
        }

        @Override
        public void proceed() {
            final ChatRoomActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION);
            }
        }
    }

    /**
     * Same pattern, for the location request under code 5.
     */
    private static final class LocationPermissionCallback implements PermissionRequest {

        private final WeakReference<ChatRoomActivity> activityRef;

        private LocationPermissionCallback(ChatRoomActivity target) {
            activityRef = new WeakReference<>(target);
        }

        @Override
        public void cancel() {
            final ChatRoomActivity activity = activityRef.get();
            if (activity != null) {
                activity.onLocationDenied();
            }
        }

        @Override
        public void proceed() {
            final ChatRoomActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
            }
        }
    }

    /**
     * Same pattern, for the phone-call request under code 6, with cancel reporting
     * onCallPhoneDenied.
     */
    private static final class CallPhonePermissionCallback implements PermissionRequest{


        private final WeakReference<ChatRoomActivity> activityRef;

        private CallPhonePermissionCallback(ChatRoomActivity target) {
            activityRef = new WeakReference<>(target);
        }

        @Override
        public void cancel() {
            final ChatRoomActivity activity = activityRef.get();
            if (activity != null) {
                activity.onCallPhoneDenied();
            }
        }

        @Override
        public void proceed() {
            final ChatRoomActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, CALL_PHONE_PERMISSIONS, REQUEST_CALL_PHONE_PERMISSION);
            }
        }
    }
}
