/*
 * Shows a fixed warning layout in a dialog with a transparent window background. setMessage fills
 * the text, and the single button closes the dialog and then notifies an optional ConfirmListener.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;

/**
 * 缺少基础数据时的提示对话框：一段提示和一个确认按钮
 */
public class NoDataWarningDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private TextView messageText;
    private View confirmBtn;

    private ConfirmListener confirmListener;

    public NoDataWarningDialog(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setContentView below attaches it to the dialog window.
        contentView = inflater.inflate(R.layout.no_data_warning_dialog_layout, null);
        messageText = (TextView) contentView.findViewById(R.id.warning_message);
        confirmBtn = contentView.findViewById(R.id.warning_confirm_btn);
        confirmBtn.setOnClickListener(this);

        // A transparent window background lets the layout's own background define the dialog's
        // shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
    }

    /**
     * 提示内容
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the listener runs with this dialog already closing.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onEnsure();
        }
    }

    /**
     * 确认按钮点击事件监听器
     */
    public interface ConfirmListener {
        /**
         * Called only from the button's onClick; closing the dialog any other way does not reach
         * it.
         */
        void onEnsure();
    }
}
