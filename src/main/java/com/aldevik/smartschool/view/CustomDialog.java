/*
 * Dialog with a title, a message and up to two buttons, assembled by the nested Builder. The
 * Builder collects text and listeners, and create() inflates custom_dialog_layout, fills it in,
 * hides any button that was not set, and returns a new dialog that has not been shown. The
 * CustomDialog constructor alone only applies dialog_style and sets no content.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;

/**
 * 自定义对话框：标题、内容和确定/取消两个按钮，由 Builder 构建
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    /**
     * Every setter returns the builder, so calls can be chained. Each create() call builds a
     * separate dialog from the current values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The listener can be null. The button then still shows and just closes the dialog when
         * clicked.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 没有设置文字的按钮不显示；按钮点击时把对话框交给监听器，由监听器决定是否关闭
         */
        public CustomDialog create() {
            // The variable is final so the click handlers below can capture it and pass it to the
            // listeners.
            final CustomDialog dialog = new CustomDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.custom_dialog_layout, null);

            TextView titleText = (TextView) layout.findViewById(R.id.custom_dialog_title);
            TextView messageText = (TextView) layout.findViewById(R.id.custom_dialog_message);
            TextView positiveBtn = (TextView) layout.findViewById(R.id.custom_dialog_positive);
            TextView negativeBtn = (TextView) layout.findViewById(R.id.custom_dialog_negative);

            // A null or empty title hides the title view entirely, so no blank title row is left.
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(title);
            }
            // The message is always set. If it is null, TextView shows empty text.
            messageText.setText(message);

            // The positive button is shown only when its text is non-null. Its listener field is
            // read when the button is clicked, so a listener set on the builder after create()
            // still takes effect.
            if (positiveButtonText != null) {
                positiveBtn.setText(positiveButtonText);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveButtonClickListener != null) {
                            // The dialog stays open after this call. The listener must call
                            // dismiss on the dialog it receives if it wants to close it.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                positiveBtn.setVisibility(View.GONE);
                // The divider between the buttons is hidden whenever either button is missing, so
                // a single remaining button has no divider beside it.
                layout.findViewById(R.id.custom_dialog_button_divider).setVisibility(View.GONE);
            }

            // Same rules as the positive button: shown only with non-null text, and the listener
            // is read at click time.
            if (negativeButtonText != null) {
                negativeBtn.setText(negativeButtonText);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null) {
                            // As with the positive button, the dialog closes only if the listener
                            // dismisses it.
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                negativeBtn.setVisibility(View.GONE);
                layout.findViewById(R.id.custom_dialog_button_divider).setVisibility(View.GONE);
            }

            // The window background is made transparent so only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
