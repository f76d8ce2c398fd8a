/*
 * Shows, updates and closes a progress indicator for the activity. If the application component
 * supplies a shared IShowProgress, every call is forwarded to it; otherwise a local ProgressDialog
 * is built. The progress field caches the shared indicator as fetched by isProgressShowing or
 * showProgress, and updateProgress and closeProgress act on that cached value.
 */
package per.xjx.xand.core.activity;

import android.app.ProgressDialog;

import per.xjx.xand.core.application.Application;
import per.xjx.xand.core.interfaces.IShowProgress;

public class Progress extends UICommon implements IShowProgress {
    private ProgressDialog mProgressDialog;
    private IShowProgress progress;

    @Override
    public boolean isProgressShowing() {
        progress = Application.getAppInstance().getAppComponent().getShowProgress();
        // Checks the shared indicator first, then the local dialog, and returns false when neither
        // exists.
        return progress != null ? progress.isProgressShowing() : mProgressDialog != null ? mProgressDialog.isShowing() : false;
    }

    @Override
    public void showProgress(int progressType) {
        showProgress(progressType, "正在加载中...");
    }

    @Override
    public void showProgress(int progressType, String msg) {
        progress = Application.getAppInstance().getAppComponent().getShowProgress();
        if (progress != null) {
            // The shared indicator is given this activity before it is asked to show.
            progress.onSetActivity((AppActivity) this);
            progress.showProgress(progressType, msg);
        } else {
            // Type 1 gives a spinner; any other value, such as 0 or 2, gives a horizontal bar.
            int style = progressType == 1 ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL;
            // Dismisses any earlier local dialog, so at most one is held at a time.
            closeProgress();
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(style);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    @Override
    @Deprecated
    public void showProgress(String msg) {
        // The deprecated overloads default to type 1, a spinner.
        showProgress(1, msg);
    }

    @Override
    @Deprecated
    public void showProgress() {
        showProgress(1);
    }

    @Override
    public void updateProgress(int nowValue, int totalValue) {
        if (progress != null) progress.updateProgress(nowValue, totalValue);
        else if (mProgressDialog != null) {
            // The maximum is set before the value, so a call such as (30, 120) is measured against
            // 120.
            mProgressDialog.setMax(totalValue);
            mProgressDialog.setProgress(nowValue);
        }
    }

    @Override
    public void closeProgress() {
        if (progress != null) progress.closeProgress();
        else if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
            mProgressDialog = null;
            progress = null;
        }
    }

    @Override
    public void closeProgress(int millisecond) {
        if (progress != null) {
            progress.closeProgress(millisecond);
            progress = null;
        } else {
            // Posting to the decor view runs closeProgress on the UI thread after the delay.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeProgress();
                }
            }, millisecond);
        }
    }

    @Override
    public final void onSetActivity(AppActivity activity) {
        // This activity hosts progress and is not itself a shared indicator, so the activity hook
        // is refused.
        throw new UnsupportedOperationException();
    }
}
