/*
 * Displays one web page in a JavaScript-enabled WebView, with a spinner shown from page start to
 * page finish. The URL travels in the fragment arguments, set by getInstance.
 */
package com.valsazo.anbei.teacher.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valsazo.anbei.teacher.R;

/**
 * 网页碎片：页内链接仍在本 WebView 中打开，加载时显示进度圈
 */
public class WebLoadFragment extends Fragment {

    private WebView webView;
    private ProgressBar pbLoading;

    public static WebLoadFragment getInstance(String url) {
        WebLoadFragment fragment = new WebLoadFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so a recreated fragment loads the same page.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_load, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        pbLoading = (ProgressBar) rootView.findViewById(R.id.pbLoading);

        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load in this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown on each page start, including links followed inside the view.
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbLoading.setVisibility(View.GONE);
            }
        });
        // Read from the arguments, so this fragment must be built through getInstance.
        webView.loadUrl(getArguments().getString("url"));
        return rootView;
    }

    public void refreshWeb() {
        // webView is assigned in onCreateView, so this works only once the view exists.
        webView.reload();
    }
}
