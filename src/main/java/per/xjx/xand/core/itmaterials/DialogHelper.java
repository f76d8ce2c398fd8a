package per.xjx.xand.core.itmaterials;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 弹窗功能，用于快速弹出提示框，选择框<br/>
 *
 */
public class DialogHelper {

    /**
     * 弹出一个文字信息框，含文字消息，一个确定框，一个取消框<br/>
     * 用法: 弹出登录失败消息，网络异常，删除提示<br/>
     *
     * @param context     上下文环境，用于弹出消息
     * @param title       窗口名
     * @param message     消息
     * @param confirmTitle 确定按钮标题
     * @param confirm 确定按钮点击事件
     * @param cancleTitle  取消按钮标题
     * @param cancle 取消按钮点击事件
     */
    public static final void showTextDialog(Context context, String title, String message, String confirmTitle, DialogInterface.OnClickListener confirm, String cancleTitle, DialogInterface.OnClickListener cancle) {
        // Builds and shows the dialog in one step. The context must be able to host an AppCompat
        // AlertDialog, which means an activity with an AppCompat theme.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmTitle,confirm)
                .setNegativeButton(cancleTitle,cancle)
                .show();
    }
}
