/*
 * Shows a web page in a dialog without a title, sized to 90% of the screen width and 65% of its
 * height and centred. onCreateView sizes the window and inflates the layout. onViewCreated turns
 * on wide view port and zoom, appends the current user info to the "url" argument as a query
 * parameter, passes the result through AppUtils.changeAddBaseUrl and loads it.
 */
package com.dorrevex.dc.teacher.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.library.hybrid.util.HostJsScope;
import com.dorrevex.library.hybrid.views.ProgressWebView;

public class WebViewDialogFragment extends DialogFragment {

    private String url;
    /**
     * onViewCreated uses the hosting activity, not the given context, for the user info and the
     * base url.
     */
    public static WebViewDialogFragment newInstance(Context context,Bundle args) {
        final WebViewDialogFragment fragment = new WebViewDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before the dialog gets its content. The dialog gets
        // its content only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWnd = getDialog().getWindow();
        View view = inflater.inflate(R.layout.dialog_webview_layout, (ViewGroup) dialogWnd.findViewById(android.R.id.content), false);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (dm.widthPixels * 0.9); //宽度
        lp.height =(int) (dm.heightPixels*0.65);//高度
        // Unlike the attachment dialog, the sized attributes are written back to the window here.
        dialogWnd.setAttributes(lp);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProgressWebView mWebView = (ProgressWebView) view.findViewById(R.id.dialog_webview);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        final Context context = getActivity();
        String userinfo = HostJsScope.getCurrentUserInfo(context);
        final Bundle arg = getArguments();
        url = arg.getString("url");
        if(url != null){
            // A url that already has a query gets "&userinfo=" and one without gets "?userinfo=".
            // For example, "page?a=1" becomes "page?a=1&userinfo=" followed by the info.
            if(url.contains("?")){
                url = url.concat("&userinfo=").concat(userinfo);
            }else{
                url = url.concat("?userinfo=").concat(userinfo);
            }
        }
        // The rewritten url is both loaded and handed to the ProgressWebView's
        // setWebViewClientUrl.
        url = AppUtils.changeAddBaseUrl(context,url);
        mWebView.loadUrl(url);
        mWebView.setWebViewClientUrl(url);
    }

}
