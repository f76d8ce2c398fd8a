/*
 * Shows a WebView inside an AlertDialog with a title and one positive button, configured through
 * setters that return this for chaining. The setters must run before showWebViewDialog, which
 * reads title, url and buttonTitle when it builds the dialog. closeWebViewDialog dismisses the
 * dialog most recently shown.
 */
package per.xjx.xand.core.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import per.xjx.xand.core.interfaces.IWebViewDialog;

/**
 * 网页对话框。
 */
public class WebViewDialog extends MessageDialog implements IWebViewDialog {

    /**
     * Holds the most recently shown dialog; it is null before showing and after closing.
     */
    private AlertDialog dialog;

    private String title;
    private String url;
    private String buttonTitle;
    private WebViewDialogButtonCallback callback;

    @Override
    public void showWebViewDialog() {
        WebView webView = new WebView(this);

        dialog = new AlertDialog.Builder(this).setView(webView).setTitle(title)
                .setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The callback is optional; with none set, pressing the button only closes
                        // the dialog.
                        if (callback != null) {
                            callback.onWebViewDialogButtonClick();
                        }
                    }
                }).create();

        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
        } else {
            // url就是一段html
            webView.loadData(url, "text/html; charset=UTF-8", null);
        }

        dialog.show();

    }

    @Override
    public IWebViewDialog setWebViewDialogTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public IWebViewDialog setWebViewDialogUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public IWebViewDialog setWebViewDialogButton(String buttonTitle,
                                                 WebViewDialogButtonCallback callback) {
        this.callback = callback;
        this.buttonTitle = buttonTitle;

        return this;
    }

    @Override
    public void closeWebViewDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes a repeated close call do nothing.
            dialog = null;
        }
    }
}
