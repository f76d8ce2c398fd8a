/*
 * Forwards progress-dialog calls to the host AppActivity, so showing, updating and closing the
 * progress all act on the activity's single progress state, whichever fragment calls them.
 * onSetActivity always throws, because the fragment gets its activity from getActivity().
 */
package per.xjx.xand.core.fragment;

import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.interfaces.IShowProgress;

public abstract class Progress extends UICommon implements IShowProgress {
    @Override
    public boolean isProgressShowing() {
        // Reports the activity's state, so it is true even when another fragment or the activity
        // opened the progress.
        return ((AppActivity)getActivity()).isProgressShowing();
    }


    @Override
    public void showProgress(int style, String msg) {
        ((AppActivity)getActivity()).showProgress(style,msg);
    }

    @Override
    public void showProgress(int style) {
        ((AppActivity)getActivity()).showProgress(style);
    }

    /**
     * Deprecated forms without a style still forward, so existing callers keep working.
     */
    @Override
    @Deprecated
    public void showProgress() {
        ((AppActivity)getActivity()).showProgress();
    }

    @Override
    @Deprecated
    public void showProgress(String msg) {
        ((AppActivity)getActivity()).showProgress(msg);
    }

    @Override
    public void updateProgress(int nowValue, int totalValue) {
        ((AppActivity)getActivity()).updateProgress(nowValue,totalValue);
    }

    @Override
    public void onSetActivity(AppActivity activity) {
        // Any caller of onSetActivity on a fragment gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void closeProgress() {
        ((AppActivity)getActivity()).closeProgress();
    }

    @Override
    public void closeProgress(int delayed) {
        ((AppActivity)getActivity()).closeProgress(delayed);
    }
}
