/*
 * WebView preset for H5 pages. The constructor enables JavaScript and DOM storage, and turns on
 * the wide viewport with overview mode so pages are laid out to fit the screen width. Every URL
 * the page navigates to is loaded inside this same view. BaseWebChromeClient only forwards
 * progress to WebChromeClient, as a base for clients that override it.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载 H5 页面的 WebView：页内链接在本控件中打开，页面可用本地存储
 */
public class Html5WebView extends WebView {

    public Html5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with setLoadWithOverviewMode, this honors the page's viewport meta tag and
        // zooms out so the page's full width fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView that the navigation has been handled, after
                // loading the URL in this view, so no external browser is opened.
                return true;
            }
        });
    }

    /** 页面加载进度的回调，子类按需处理 */
    public static class BaseWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
