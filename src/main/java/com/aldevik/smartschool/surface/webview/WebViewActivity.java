/*
 * Shows a web page in a WebView under a title bar, both taken from the launching intent's extras.
 * Page scripts can call broObj.openUrl to open a path relative to the app's base URL in a new
 * instance of this same activity. This lets pages chain into further screens.
 */
package com.aldevik.smartschool.surface.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.utils.URLManageUtil;

public class WebViewActivity extends AppCompatActivity {
    public static final String INTENT_PARAM_TITLE = "title";
    public static final String INTENT_PARAM_URL = "url";

    private WebView uiWebView;
    private TextView uiWebViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surface_web_view_activity);

        uiWebView = (WebView) findViewById(R.id.uiWebView);
        uiWebViewTitle = (TextView) findViewById(R.id.uiWebViewTitle);

        WebSettings webSettings = uiWebView.getSettings();


        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // These later calls override the ones above, so wide viewport and overview mode end up
        // enabled. JavaScript and file access are simply set true twice.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);



        uiWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        String title = getIntent().getStringExtra(INTENT_PARAM_TITLE);

        // Without a title extra, the title view keeps its layout text.
        if (title != null)
            uiWebViewTitle.setText(title);

        uiWebView.loadUrl(getIntent().getStringExtra(INTENT_PARAM_URL));
        // Exposed to page scripts as window.broObj
        uiWebView.addJavascriptInterface(new OpenHelper(), "broObj");
    }

    private class OpenHelper {

        /**
         * The annotation is what makes this method callable from page scripts, and those calls
         * arrive off the UI thread.
         */
        @JavascriptInterface
        public void openUrl(String url, String title) {
            // url is joined directly to the base URL with no separator added, so it must already
            // be a relative path in the form the base expects.
            String url_t = URLManageUtil.getInstance().getBaseUrl() + url;

            Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
            // These literal keys equal INTENT_PARAM_URL and INTENT_PARAM_TITLE, which onCreate
            // reads back.
            intent.putExtra("url", url_t);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }


}
