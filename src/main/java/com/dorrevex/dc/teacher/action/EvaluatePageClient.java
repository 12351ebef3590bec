package com.dorrevex.dc.teacher.action;

import android.webkit.WebView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.library.hybrid.views.ProgressWebView;

/**
 * 评价页面的WebViewClient: the evaluation form's links stay in the view, and a failed load of the
 * teacher's evaluation page itself is reported to the user.
 */
public class EvaluatePageClient extends ProgressWebView.InAppWebViewClient {
    private final EvaluateShowActivity activity;
    /**
     * The evaluation page this client was installed for.
     */
    private final String pageUrl;

    public EvaluatePageClient(EvaluateShowActivity activity, String pageUrl) {
        this.activity = activity;
        this.pageUrl = pageUrl;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (pageUrl != null && pageUrl.equals(failingUrl) && !activity.isFinishing()) {
            ToastUtils.showToast(activity, R.string.web_page_load_failed);
        }
    }
}
