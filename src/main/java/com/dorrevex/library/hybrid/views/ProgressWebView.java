package com.dorrevex.library.hybrid.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 带加载进度条的WebView: a thin horizontal bar along the top shows the page's loading progress.
 */
public class ProgressWebView extends WebView {
    /**
     * Height of the progress bar in dp.
     */
    private static final int PROGRESS_HEIGHT_DP = 3;

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (PROGRESS_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        if (!isInEditMode()) {
            WebSettings settings = getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
        }
        setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * Shows the loading progress (0-100); the bar hides itself at 100.
     */
    public void updateProgress(int newProgress) {
        if (newProgress >= 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    /**
     * Installs the default client for the page at url: http(s) links open in this view, other
     * links (tel:, mailto:, ...) go to the apps that handle them.
     */
    public void setWebViewClientUrl(String url) {
        setWebViewClient(new InAppWebViewClient());
    }

    /**
     * Drives the progress bar of the ProgressWebView it is set on; screens that need their own
     * chrome client extend it.
     */
    public static class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (view instanceof ProgressWebView) {
                ((ProgressWebView) view).updateProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Opens web links in the view and hands the other schemes to the system.
     */
    public static class InAppWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || url.startsWith("http://") || url.startsWith("https://")
                    || url.startsWith("file:") || url.startsWith("javascript:")) {
                return false;
            }
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                // No app for this scheme: the link is ignored.
            }
            return true;
        }
    }
}
