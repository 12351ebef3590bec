package com.dorrevex.library.hybrid.actions;

/**
 * 网页表单界面: a web module page for filling in and sending a form; the same page, bridge, uploads
 * and teacher picker as HybridNewActivity, with its own permission requests.
 */
public class HybridFormActivity extends HybridNewActivity {

    @Override
    protected void requestCameraAndStoragePermission() {
        HybridFormActivityPermissionsDispatcher.doCameraAndStorageNeedsPermissionWithCheck(this);
    }

    @Override
    protected void dispatchPermissionsResult(int requestCode, int[] grantResults) {
        HybridFormActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
