/*
 * Implements a small dialog for entering a text comment. Submit with an empty field shows a toast
 * and keeps the dialog open. Otherwise submit passes the text to the optional OnSubmitButtonClick
 * listener and closes the dialog, while cancel just closes it. Every show() first clears the
 * field, so a reused instance never starts with old text.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;

public class ContentInputDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for showing the empty-input toast.
     */
    private Context mContext;

    private LayoutInflater inflater;
    private View contentView;

    private EditText etEvaluateStudent;
    private TextView tvSubmitEvaluation;
    private TextView tvCancel;

    private OnSubmitButtonClick submitClickListener;

    public ContentInputDialog(Context context) {
        super(context, R.style.dialog_style);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_input_area, null);

        etEvaluateStudent = (EditText) contentView.findViewById(R.id.etEvaluateStudent);
        tvSubmitEvaluation = (TextView) contentView.findViewById(R.id.tvSubmitEvaluation);
        tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);

        tvSubmitEvaluation.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvSubmitEvaluation:
                // Only a zero-length string counts as empty here; text made only of spaces is
                // accepted and submitted.
                if (TextUtils.isEmpty(etEvaluateStudent.getText().toString())) {
                    Toast.makeText(mContext, "请输入评论。", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a listener, submit with text simply closes the dialog and the text
                    // is dropped.
                    if (submitClickListener != null) {
                        submitClickListener.onSubmitBtnClick(etEvaluateStudent.getText().toString());
                    }
                    // The listener gets the text before dismiss, so it can read it while the
                    // dialog is still open.
                    dismiss();
                }

                break;
        }
    }


    public void setSubmitClickListener(OnSubmitButtonClick submitClickListener) {
        this.submitClickListener = submitClickListener;
    }

    public interface OnSubmitButtonClick {
        void onSubmitBtnClick(String content);
    }

    @Override
    public void show() {
        if (etEvaluateStudent != null) {
            etEvaluateStudent.setText("");
        }
        super.show();
    }
}
