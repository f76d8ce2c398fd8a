/*
 * Two-button confirmation dialog built from archive_archive_switch_dialog. The constructor
 * inflates the layout and keeps its four text views. Callers then set the title, description and
 * button texts, plus an optional ConfirmListener. Either button closes the dialog, and only the
 * confirm button notifies the listener, so cancelling needs no callback.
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
 * 档案编辑中切换或离开时的确认对话框：标题、说明，确认（继续）和取消两个按钮
 */
public class ArchiveSwitchDialog extends Dialog implements View.OnClickListener {

    private TextView promptText;
    private TextView promptDescription;
    private TextView confirmBtn;
    private TextView cancelBtn;
    /**
     * Optional. When it is null, confirming only closes the dialog.
     */
    private ConfirmListener confirmListener;

    public ArchiveSwitchDialog(Context context) {
        super(context, R.style.dialog_style);
        View contentView = LayoutInflater.from(context).inflate(R.layout.archive_archive_switch_dialog, null);
        promptText = (TextView) contentView.findViewById(R.id.prompt_text);
        promptDescription = (TextView) contentView.findViewById(R.id.prompt_description);
        confirmBtn = (TextView) contentView.findViewById(R.id.ensure_btn);
        cancelBtn = (TextView) contentView.findViewById(R.id.cancel_btn);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // The window background is made transparent so that only the inflated layout's own
        // background is visible around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
    }

    public void setPromptText(String text) {
        promptText.setText(text);
    }

    public void setPromptDescription(String text) {
        promptDescription.setText(text);
    }

    public void setConfirmBtnText(String text) {
        confirmBtn.setText(text);
    }

    public void setCancelBtnText(String text) {
        cancelBtn.setText(text);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first for both buttons. The listener is then called only when the
        // clicked view is the confirm button, so a cancel click simply closes the dialog.
        dismiss();
        if (v == confirmBtn && confirmListener != null) {
            confirmListener.onEnsure();
        }
    }

    /**
     * 点击确认按钮的回调
     */
    public interface ConfirmListener {
        void onEnsure();
    }
}
