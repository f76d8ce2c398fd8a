/*
 * Shows short messages: toast uses the fragment's context, and the Snackbar forms use the host
 * activity's window.
 */
package per.xjx.xand.core.fragment;

import android.support.design.widget.Snackbar;
import android.view.View;

import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.interfaces.IToastUtils;
import per.xjx.xand.utils.ToastUtils;

public abstract class Toast extends Inject implements IToastUtils {

    @Override
    public void toast(String text) {
        ToastUtils.toast(getContext(),text);
    }

    @Override
    public void snack(String text, String action,View.OnClickListener listener) {
        ((AppActivity)getActivity()).snack(text,action,listener);
    }

    @Override
    public void snack(String text) {
        // The text-only form builds a short Snackbar on the window's decor view directly and does
        // not use AppActivity.
        Snackbar.make(getActivity().getWindow().getDecorView(),text,Snackbar.LENGTH_SHORT).show();
    }
}
