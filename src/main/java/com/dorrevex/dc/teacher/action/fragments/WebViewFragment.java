/*
 * Loads the page named by the "url" argument into a ProgressWebView. onCreateView reads the
 * argument, and initViews later turns a relative path into a full URL and loads it, so the
 * arguments bundle must be set before onCreateView runs.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.library.hybrid.util.HostJsScope;
import com.dorrevex.library.hybrid.views.ProgressWebView;

public class WebViewFragment extends BaseFragment
{
	ProgressWebView webView;
	String url;

	@Override protected void initViews(View view)
	{
		webView = (ProgressWebView) view.findViewById(R.id.webview);
		if(url != null)
		{
			//相对链接
			if(!url.startsWith("http://") && !url.startsWith("https://"))
			{
				url = HostJsScope.getBaseRequestUrl(webView).concat(url);
			}
			webView.loadUrl(url);
			webView.setWebViewClientUrl(url);
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
	{
		url = getArguments().getString("url");
		View inflate = inflater.inflate(R.layout.fragment_webview_url, null, false);
		return inflate;
	}
}
