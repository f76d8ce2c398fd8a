/*
 * Forwards each web-view dialog call from this message dialog fragment to the activity that hosts
 * it, so the activity owns the single web-view dialog and its state. Every method casts
 * getActivity() to AppActivity, so the fragment must be attached to an AppActivity when these are
 * called.
 */
package per.xjx.xand.core.fragment;

import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.interfaces.IWebViewDialog;

public abstract class WebViewDialog extends MessageDialog implements IWebViewDialog {


    @Override
    public void showWebViewDialog() {
        ((AppActivity) getActivity()).showWebViewDialog();
    }

    @Override
    public IWebViewDialog setWebViewDialogTitle(String title) {
        // The setters return the activity's own return value, so chained calls continue on the
        // activity rather than on this fragment.
        return ((AppActivity) getActivity()).setWebViewDialogTitle(title);
    }

    @Override
    public IWebViewDialog setWebViewDialogUrl(String url) {
        return ((AppActivity) getActivity()).setWebViewDialogUrl(url);
    }

    @Override
    public IWebViewDialog setWebViewDialogButton(String buttonTitle, WebViewDialogButtonCallback callback) {
        return ((AppActivity) getActivity()).setWebViewDialogButton(buttonTitle, callback);
    }

    @Override
    public void closeWebViewDialog() {
        ((AppActivity) getActivity()).closeWebViewDialog();
    }
}
