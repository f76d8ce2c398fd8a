/*
 * Shows toasts through ToastUtils and snackbars anchored on the window's root view.
 */
package per.xjx.xand.core.activity;

import android.support.design.widget.Snackbar;
import android.view.View;

import per.xjx.xand.core.interfaces.IToastUtils;
import per.xjx.xand.utils.ToastUtils;

public class Toast extends Inject implements IToastUtils {
    @Override
    public void toast(String text) {
        ToastUtils.toast(this,text);
    }

    @Override
    public void snack(String msg) {
        // Uses the long duration, so the snackbar hides itself.
        Snackbar.make(getWindow().getDecorView().getRootView(),msg,Snackbar.LENGTH_LONG).show();
    }


    /**
     *
     * @param msg 显示的消息
     * @param title 自定义按钮文字
     * @param listener 设置一个按钮的监听器，
     *           当点击后就会关闭掉Snackbar。
     */
    @Override
    public void snack(String msg,String title,View.OnClickListener listener) {
        // Indefinite length, so the snackbar stays until its action is tapped or it is dismissed.
        Snackbar.make(getWindow().getDecorView().getRootView(),msg,Snackbar.LENGTH_INDEFINITE)
                .setAction(title,listener).show();
    }
}
