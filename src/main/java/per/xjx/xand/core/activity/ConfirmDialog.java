/*
 * Shows a non-cancelable AlertDialog built from the title and message passed in, plus button
 * labels and callbacks stored earlier by setPositiveButton and setNegativeButton. Labels and the
 * choice of whether to show a negative button are read when the dialog is built, so the setters
 * must be called before showConfirmDialog. The last dialog shown is kept so closeConfirmDialog can
 * dismiss it.
 */
package per.xjx.xand.core.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import per.xjx.xand.core.interfaces.IConfirmDialog;

public class ConfirmDialog extends Skin implements IConfirmDialog {
    private PositiveCallback positiveCallback;
    private NegativeCallback negativeCallback;
    private String positiveTitle;
    private String negativeTitle;
    private AlertDialog alertDialog;

    /**
     * 显示确认对话框
     * @param title 对话框标题
     * @param message 对话框消息
     */
    @Override
    public void showConfirmDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null title falls back to the default label. The positive button always appears, even
        // with no callback.
        builder.setPositiveButton(this.positiveTitle == null ? "确认" : this.positiveTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback field is read at click time, so a later setPositiveButton changes
                // what this click runs but not the label shown.
                if(ConfirmDialog.this.positiveCallback != null) {
                    ConfirmDialog.this.positiveCallback.onPositiveClick();
                }
            }
        });
        // The negative button appears only if a title or a callback was set. For example,
        // setNegativeButton(null, cb) shows it with the default label.
        if(this.negativeCallback != null || this.negativeTitle != null) {
            builder.setNegativeButton(this.negativeTitle == null ? "取消" : this.negativeTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(ConfirmDialog.this.negativeCallback != null) {
                        ConfirmDialog.this.negativeCallback.onNegativeClick();
                    }
                }
            });
        }
        // Back and outside taps do not close the dialog; only a button press, which dismisses it,
        // or closeConfirmDialog does.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        // Only the most recent dialog is remembered, and closeConfirmDialog dismisses that one.
        this.alertDialog = builder.create();
        this.alertDialog.show();
    }

    /**
     * 设置 确定 回调
     * @param title 确定按钮Title
     * @param callback 确定回调
     */
    @Override
    public void setPositiveButton(String title,PositiveCallback callback) {
        this.positiveTitle = title;
        this.positiveCallback = callback;
    }

    /**
     * 设置 取消 回调
     * @param title 取消按钮Title
     * @param callback 取消回调
     */
    @Override
    public void setNegativeButton(String title, NegativeCallback callback) {
        this.negativeTitle = title;
        this.negativeCallback = callback;
    }

    /**
     * 关闭确认对话框
     */
    @Override
    public void closeConfirmDialog() {
        // Does nothing when no dialog is held. Clearing the field makes a second call do nothing.
        if(this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
    }
}
