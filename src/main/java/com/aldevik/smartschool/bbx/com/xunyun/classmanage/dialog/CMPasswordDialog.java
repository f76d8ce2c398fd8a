/*
 * Shows a PasswordView in a dialog and watches its text. Each edit is passed to inputChange, and
 * once the length reaches PasswordView.LENGTH the text goes to inputFinish and the dialog closes
 * itself. show clears the field first, so each opening starts empty.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.PasswordView;

/**
 * 输入 6 位数字密码的对话框，输满 6 位即交给监听者并关闭。
 */
public class CMPasswordDialog extends Dialog implements TextWatcher {

	/** 密码输入监听 */
	public interface InputListener {
		void inputFinish(String inputString);

		void inputChange(String changedString);
	}

	private PasswordView passwordView;
	private InputListener inputListener;

	public CMPasswordDialog(Context context) {
		super(context, R.style.dialog_style);
		View contentView = LayoutInflater.from(context).inflate(R.layout.cm_password_dialog_layout, null);
		passwordView = (PasswordView) contentView.findViewById(R.id.password_dialog_edit);
		passwordView.addTextChangedListener(this);
		// The window background is transparent, so only the inflated layout is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(contentView);
	}

	public void setInputListener(InputListener listener) {
		this.inputListener = listener;
	}

	@Override
	public void show() {
		// Clearing fires afterTextChanged, so a set listener gets inputChange with an empty string
		// before the dialog appears.
		passwordView.setText("");
		super.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// With no listener, edits are not reported and a full entry does not close the dialog.
		if (inputListener == null) {
			return;
		}
		inputListener.inputChange(s.toString());
		if (s.length() == PasswordView.LENGTH) {
			inputListener.inputFinish(s.toString());
			dismiss();
		}
	}
}
