package com.dorrevex.dc.teacher.action;

import android.webkit.WebView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.library.hybrid.views.ProgressWebView;

/**
 * 自选测验页面的WebViewClient: the survey's links stay in the view, and a failed load of the survey
 * page itself is reported to the teacher.
 */
public class SurveyWebViewClient extends ProgressWebView.InAppWebViewClient {
    private final SurveyShowActivity activity;
    /**
     * The survey page this client was installed for.
     */
    private final String surveyUrl;

    public SurveyWebViewClient(SurveyShowActivity activity, String surveyUrl) {
        this.activity = activity;
        this.surveyUrl = surveyUrl;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (surveyUrl != null && surveyUrl.equals(failingUrl) && !activity.isFinishing()) {
            ToastUtils.showToast(activity, R.string.web_page_load_failed);
        }
    }
}
