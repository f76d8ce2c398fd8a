/*
 * Loading dialog inflated from cm_progress_dialog_layout, using a transparent window background.
 * Its prompt line can be changed through setPrompt while the dialog exists.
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
 * 加载等待对话框：转动的进度圈和一行提示文字
 */
public class CMProgressDialog extends Dialog {

    /**
     * Root of the inflated layout. It is set as the dialog's content in init.
     */
    private View contentView;
    /**
     * The prompt label found in the layout. It is the only view setPrompt changes.
     */
    private TextView promptTxt;

    public CMProgressDialog(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    private void init(Context mContext) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.cm_progress_dialog_layout, null);
        promptTxt = (TextView) contentView.findViewById(R.id.progress_dialog_prompt);
        // The window background is made transparent so only the layout's own background shows
        // around the spinner and text.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
    }

    /**
     * 设置提示文字
     * @param prompt 提示文字，为空时保留原来的文字
     */
    public void setPrompt(String prompt) {
        if (prompt != null) {
            promptTxt.setText(prompt);
        }
    }
}
