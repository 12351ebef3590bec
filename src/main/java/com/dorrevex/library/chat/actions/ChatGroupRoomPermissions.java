/*
 * Runtime-permission flow for ChatGroupRoomActivity, covering audio recording, the camera together
 * with external storage, and location. Each request method does one of three things: calls the
 * activity's allowed callback at once, hands the activity's rationale UI a callback, or opens the
 * system dialog with a request code. The activity must forward its onRequestPermissionsResult here
 * so that code is mapped back to the matching allowed or denied callback. The nested callbacks let
 * the rationale UI continue to the system dialog (proceed) or report a refusal (cancel).
 */
package com.dorrevex.library.chat.actions;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class ChatGroupRoomPermissions {

    private static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    /**
     * Both permissions are asked for together and both must be granted before the camera counts as
     * allowed.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * Codes 0 to 2 tell this class's requests apart in onRequestPermissionsResult;
     * ChatRoomPermissions uses 3 to 6 for its own.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 0;
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final int REQUEST_LOCATION_PERMISSION = 2;

    /**
     * If the permission is already granted, onRecordAudioAllowed runs synchronously. If the system
     * says an earlier refusal needs explaining, showRecordAudioRationale gets a callback.
     * Otherwise the system dialog opens and the answer arrives later through
     * onRequestPermissionsResult.
     */
    static void requestRecordAudio(ChatGroupRoomActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, AUDIO_PERMISSIONS)) {
            target.onRecordAudioAllowed();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, AUDIO_PERMISSIONS)) {
                target.showRecordAudioRationale(new AudioPermissionCallback(target));
            } else {
                ActivityCompat.requestPermissions(target, AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO_PERMISSION);
            }
        }
    }

    /**
     * Same three-way flow as requestRecordAudio, for CAMERA_PERMISSIONS with request code 1.
     */
    static void requestCamera(ChatGroupRoomActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.onCameraAllowed();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.showCameraRationale(new CameraPermissionCallback(target));
            } else {
                ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION);
            }
        }
    }

    /**
     * Same three-way flow, for the three location permissions with request code 2.
     */
    static void requestLocation(ChatGroupRoomActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
            target.onLocationAllowed();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                target.showLocationRationale(new LocationPermissionCallback(target));
            } else {
                ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
            }
        }
    }

    /**
     * Turns a system permission answer into the matching allowed or denied callback by request
     * code; codes not issued here fall to default and are ignored.
     */
    static void onRequestPermissionsResult(ChatGroupRoomActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:

                // For an app targeting below Android M the grant array is not relied on: if the
                // permission is not currently held, the result is a denial without looking at
                // grantResults.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(target, AUDIO_PERMISSIONS)) {
                    target.onRecordAudioDenied();
                } else {
                    // verifyPermissions needs every entry granted. For example, a camera result of
                    // granted camera but denied storage ends in onCameraDenied.
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.onRecordAudioAllowed();
                    } else {
                        target.onRecordAudioDenied();
                    }
                }
                break;

            case REQUEST_CAMERA_PERMISSION:
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
                    target.onCameraDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.onCameraAllowed();
                    } else {
                        target.onCameraDenied();
                    }
                }

                break;
            case REQUEST_LOCATION_PERMISSION:
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
                    target.onLocationDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.onLocationAllowed();
                    } else {
                        target.onLocationDenied();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending rationale does not keep a finished activity alive;
     * once it has been collected, cancel and proceed do nothing.
     */
    private static final class AudioPermissionCallback implements PermissionRequest {
        private final WeakReference<ChatGroupRoomActivity> activityRef;

        private AudioPermissionCallback(ChatGroupRoomActivity target) {
            activityRef = new WeakReference<>(target);
        }

        @Override
        public void cancel() {
            // Dismissing the rationale is reported exactly like a refusal in the system dialog.
            final ChatGroupRoomActivity activity = activityRef.get();
            if (activity != null) {
                activity.onRecordAudioDenied();
            }
        }

        @Override
        public void proceed() {
            // Reissues the original request code, so the answer comes back through
            // onRequestPermissionsResult like a direct request.
            final ChatGroupRoomActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, AUDIO_PERMISSIONS,
                        REQUEST_RECORD_AUDIO_PERMISSION);
            }
        }
    }

    /**
     * Same weak-reference pattern as AudioPermissionCallback, resuming or refusing the camera
     * request.
     */
    private static final class CameraPermissionCallback implements PermissionRequest {

        private final WeakReference<ChatGroupRoomActivity> activityRef;

        private CameraPermissionCallback(ChatGroupRoomActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void cancel() {
            final ChatGroupRoomActivity activity = activityRef.get();
            if (activity != null) {
                activity.onCameraDenied();
            }
        }

        @Override
        public void proceed() {
            final ChatGroupRoomActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION);
            }
        }
    }

    /**
     * Same weak-reference pattern, resuming or refusing the location request.
     */
    private static final class LocationPermissionCallback implements PermissionRequest {

        private final WeakReference<ChatGroupRoomActivity> activityRef;

        private LocationPermissionCallback(ChatGroupRoomActivity target) {
            activityRef = new WeakReference<>(target);
        }

        @Override
        public void cancel() {
            final ChatGroupRoomActivity activity = activityRef.get();
            if (activity != null) {
                activity.onLocationDenied();
            }
        }

        @Override
        public void proceed() {
            final ChatGroupRoomActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
            }
        }
    }
}
