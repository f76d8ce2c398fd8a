/*
 * Declares a dialog that shows a web page; the setters return the dialog, so title, URL and button
 * callback can be chained before show.
 */
package per.xjx.xand.core.interfaces;

public interface IWebViewDialog {

    IWebViewDialog setWebViewDialogTitle(String title);

    IWebViewDialog setWebViewDialogUrl(String url);

    IWebViewDialog setWebViewDialogButton(String button, WebViewDialogButtonCallback callback);

    interface WebViewDialogButtonCallback {

        void onWebViewDialogButtonClick();
    }

    void showWebViewDialog();

    void closeWebViewDialog();

}
