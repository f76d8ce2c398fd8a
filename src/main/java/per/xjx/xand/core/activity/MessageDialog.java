/*
 * Shows a non-cancelable alert with a single confirm button whose text and callback come from
 * setMessageDialogConfirmButton. The latest dialog is kept so closeMessageDialog can dismiss it.
 */
package per.xjx.xand.core.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import per.xjx.xand.core.interfaces.IMessageDialog;

/**
 * 我们经常会碰到展示一些类似提示信息但是用户只有一个“确定”选项的对话框的情况，
 * 开发者可以调用 {@link #showMessageDialog(String, String)}来显示一个简单的的提示信息，
 * 用户只有一个确定按钮
 */

public class MessageDialog extends ConfirmDialog implements IMessageDialog {
    /**
     * Default button text, used until setMessageDialogConfirmButton replaces it.
     */
    private String confirmTitle = "确定";
    private MessageConfirmCallback callback;
    /**
     * Only the most recently shown dialog is kept, so closeMessageDialog reaches only that one.
     */
    private AlertDialog alertDialog;
    @Override
    public void showMessageDialog(String title, String msg) {
                alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(confirmTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a callback, this listener does nothing.
                        if(callback != null) {
                            callback.onMessageConfirmClick();
                            dialog.dismiss();
                        }
                    }
                }).create();
                // Back presses and outside touches do not close it, so it is closed by the button
                // or closeMessageDialog.
                alertDialog.setCancelable(false);
                alertDialog.show();

    }

    @Override
    public void closeMessageDialog() {
        if(alertDialog != null)alertDialog.dismiss();
    }

    @Override
    public void setMessageDialogConfirmButton(String confirmTitle, MessageConfirmCallback callback) {
        // Both values are read when showMessageDialog builds a dialog, so call this first; a
        // dialog already on screen keeps its old button.
        this.confirmTitle = confirmTitle;
        this.callback = callback;
    }

}
