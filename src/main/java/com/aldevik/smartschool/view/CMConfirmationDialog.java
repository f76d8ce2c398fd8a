/*
 * Shows a styled dialog with a prompt text and an ensure button and a cancel button from an
 * inflated layout. Both buttons share one inner click listener, which closes the dialog and then
 * passes the click on by view id to the optional ConfirmationListener.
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
 * 确认对话框
 */
public class CMConfirmationDialog extends Dialog {

    private View contentView;
    private LayoutInflater mInflater;
    private TextView promptTxt;
    private View ensureBtn;
    private View cancelBtn;

    private InsideClickListener insideClickListener;
    private ConfirmationListener conClickListener;

    public CMConfirmationDialog(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    private void init(Context mContext) {
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params come from setContentView.
        contentView = mInflater.inflate(R.layout.basic_confirmation_dialog_layout, null);
        promptTxt = (TextView) contentView.findViewById(R.id.prompt_text);

        ensureBtn = contentView.findViewById(R.id.ensure_btn);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);

        // One listener serves both buttons; it tells them apart by view id.
        insideClickListener = new InsideClickListener();
        ensureBtn.setOnClickListener(insideClickListener);
        cancelBtn.setOnClickListener(insideClickListener);

        // A transparent window background, so only the inflated layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(contentView);
    }

    /**
     * 对话框提示文本
     * @param prompt 提示文字
     */
    public void setPrompt(String prompt) {
        // A null prompt leaves the current text in place.
        if (prompt != null) {
            promptTxt.setText(prompt);
        }
    }

    /**
     * 对话框按钮点击事件监听器
     * @param clickListener 按钮点击监听器
     */
    public void setConfirmationListener(ConfirmationListener clickListener) {
        conClickListener = clickListener;
    }

    /**
     * 隐藏所有按钮，适用于只显示提示文本的情况
     */
    public void hideAllBtn(){
        // Looked up through the dialog, which finds the view because setContentView has already
        // run in the constructor.
        findViewById(R.id.all_btn).setVisibility(View.GONE);
    }

    /**
     * The ensure view is only held as a View, so this cast requires the layout to declare it as a
     * TextView or subclass.
     */
    public void setEnsureBtnText(String text){
        ((TextView)ensureBtn).setText(text);
    }

    public void setCancelBtnText(String text){
        ((TextView)cancelBtn).setText(text);
    }

    private class InsideClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The dialog is closed before the listener runs, so a callback that reopens it or
            // shows another dialog works on a dismissed one.
            dismiss();

            // Clicks from views other than the two buttons only close the dialog.
            switch (view.getId()) {
                case R.id.ensure_btn:
                    if (conClickListener != null) {
                        conClickListener.onEnsure();
                    }
                    break;
                case R.id.cancel_btn:
                    if (conClickListener != null) {
                        conClickListener.onCancel();
                    }
                    break;
            }
        }
    }

    /**
     * 对话框按钮点击事件监听器接口
     */
    public interface ConfirmationListener {
        void onEnsure();
        void onCancel();
    }
}
