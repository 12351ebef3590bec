package com.dorrevex.dc.teacher.util;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrevex.dc.teacher.common.ToastUtils;

/**
 * Opens what a scanned QR code holds: a web address in the app's web screen, any other text shown
 * as it is. A cancelled scan (no text) does nothing.
 */
public class QrResultHandler {

    public void openQRResult(Activity activity, String content) {
        if (activity == null || TextUtils.isEmpty(content)) {
            return;
        }
        String text = content.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            AppUtils.startWebViewHybridNewActivity(activity, "扫一扫", text);
        } else {
            ToastUtils.showToast(activity, text);
        }
    }
}
