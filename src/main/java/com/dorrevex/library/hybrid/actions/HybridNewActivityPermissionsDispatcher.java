/*
 * Routes the camera and external-storage permission check for HybridNewActivity.
 * doCameraAndStorageNeedsPermissionWithCheck runs the action at once when both are granted.
 * Otherwise it either hands the activity a PermissionRequest to show a rationale or asks the
 * system directly. The activity must pass the system's answer to onRequestPermissionsResult, which
 * runs the action or reports denial.
 */
package com.dorrevex.library.hybrid.actions;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class HybridNewActivityPermissionsDispatcher {

    /**
     * Request code 1; the result method reacts only to this code.
     */
    private static final int REQUEST_DOCAMERAANDSTORAGENEEDSPERMISSION = 1;


    /**
     * Both permissions must be held before the action runs.
     */
    private static final String[] PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private HybridNewActivityPermissionsDispatcher() {
    }


    static void doCameraAndStorageNeedsPermissionWithCheck(HybridNewActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION)) {
            target.doCameraAndStorageNeedsPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION)) {
                target.onCameraAndStorageShowRationale(new DoCameraAndStorageNeedsPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION, REQUEST_DOCAMERAANDSTORAGENEEDSPERMISSION);
            }
        }
    }


    /**
     * Request codes other than 1 fall through the switch with no effect.
     */
    static void onRequestPermissionsResult(HybridNewActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOCAMERAANDSTORAGENEEDSPERMISSION:
                // When the target SDK is below 23, the real permission state is rechecked instead
                // of trusting grantResults, and a denial returns before grantResults is read.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION)) {
                    target.OnCameraAndStoragePermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doCameraAndStorageNeedsPermission();
                } else {
                    target.OnCameraAndStoragePermissionDenied();
                }
                break;
        }
    }

    /**
     * Given to the rationale UI: proceed re-requests with the same code, cancel reports denial.
     * The activity is held weakly so a pending rationale does not keep it alive; both calls do
     * nothing once it is gone.
     */
    private static final class DoCameraAndStorageNeedsPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<HybridNewActivity> weakTarget;

        private DoCameraAndStorageNeedsPermissionPermissionRequest(HybridNewActivity target) {
            this.weakTarget = new WeakReference<HybridNewActivity>(target);
        }

        @Override
        public void proceed() {
            HybridNewActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_DOCAMERAANDSTORAGENEEDSPERMISSION, REQUEST_DOCAMERAANDSTORAGENEEDSPERMISSION);
        }

        @Override
        public void cancel() {
            HybridNewActivity target = weakTarget.get();
            if (target == null) return;
            target.OnCameraAndStoragePermissionDenied();
        }
    }
}
