/*
 * Single-button prompt dialog inflated from common_prompt_dialog_layout, with an optional image, a
 * title, a description and a confirm button. Callers create it, set the parts they need, and
 * optionally register a ConfirmListener. The confirm button is the only view given a click
 * listener, so every onClick is a confirm.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;

/**
 * 通用提示对话框：图片、提示文字、描述和一个确认按钮
 */
public class CommonPromptDialog extends Dialog implements View.OnClickListener {

    /**
     * Root of the inflated layout. It is set as the dialog's content in init.
     */
    private View contentView;
    private ImageView promptImage;
    private TextView promptText;
    private TextView promptDescription;
    private TextView confirmBtn;

    /**
     * Optional. When it is null, a click only closes the dialog.
     */
    private ConfirmListener confirmListener;

    public CommonPromptDialog(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.common_prompt_dialog_layout, null);
        promptImage = (ImageView) contentView.findViewById(R.id.prompt_image);
        promptText = (TextView) contentView.findViewById(R.id.prompt_text);
        promptDescription = (TextView) contentView.findViewById(R.id.prompt_description);
        confirmBtn = (TextView) contentView.findViewById(R.id.confirm_btn);
        // Only the confirm button is wired to onClick, so onClick never needs to check which view
        // was clicked.
        confirmBtn.setOnClickListener(this);

        // The window background is made transparent so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
    }

    /**
     * 提示图片
     */
    public void setPromptImage(int resId) {
        promptImage.setImageResource(resId);
        // The image is made visible only here. A dialog that never calls this keeps whatever
        // visibility the layout gives the image.
        promptImage.setVisibility(View.VISIBLE);
    }

    /**
     * 提示文字
     */
    public void setPromptText(String text) {
        promptText.setText(text);
    }

    /**
     * 提示文字颜色
     */
    public void setPromptTextColor(int color) {
        // The color is an ARGB int, not a resource ID.
        promptText.setTextColor(color);
    }

    /**
     * 提示的描述
     */
    public void setPromptDescription(String description) {
        promptDescription.setText(description);
    }

    /**
     * 确认按钮上的文字
     */
    public void setConfirmBtnText(String text) {
        confirmBtn.setText(text);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        // 先关闭对话框，再通知监听器
        dismiss();
        if (confirmListener != null) {
            confirmListener.onEnsure();
        }
    }

    /**
     * 确认按钮点击事件监听器
     */
    public interface ConfirmListener {
        void onEnsure();
    }
}
