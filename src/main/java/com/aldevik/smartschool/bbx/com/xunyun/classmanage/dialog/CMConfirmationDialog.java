/*
 * A two-button confirmation dialog. The constructor inflates the layout, points both buttons at
 * one shared inner listener and puts the content on a transparent window. Callers set the prompt
 * text and a ConfirmationListener. Each button click first dismisses the dialog and then, if a
 * listener is set, calls onEnsure or onCancel according to the clicked view's id.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;

/**
 * 增强版的对话框，在给定的确认/取消按钮上操作
 */
public class CMConfirmationDialog extends Dialog {

	/** 布局加载器 */
	private LayoutInflater mInflater;
	
	/** 内容视图 */
	private View contentView;
	
	/** 提示文本 */
	private TextView promptTxt;
	
	/** 确定按钮 */
	private View ensureBtn;
	
	/** 取消按钮 */
	private View cancelBtn;
	
	/** 自定义的按钮交互监听器 */
	private InsideClickListener insideClickListener;
	
	/** 确认对话框监听对象 */
	private ConfirmationListener conClickListener;
	
	/**
	 * 含有一个参数的构造方法
	 * @param context
	 */
	public CMConfirmationDialog(Context context) {
		super(context, R.style.dialog_style);
		init(context);
	}
	
	/**
	 * 初始化
	 */
	private void init(Context context) {
		
		// The string is the value of Context.LAYOUT_INFLATER_SERVICE.
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		contentView = mInflater.inflate(R.layout.basic_confirmation_dialog_layout, null);
		
		promptTxt = (TextView) contentView.findViewById(R.id.prompt_text);
		ensureBtn = contentView.findViewById(R.id.ensure_btn);
		cancelBtn = contentView.findViewById(R.id.cancel_btn);
		
		insideClickListener = new InsideClickListener();
		ensureBtn.setOnClickListener(insideClickListener);
		cancelBtn.setOnClickListener(insideClickListener);
		
		// A transparent window background lets the inflated layout's own background and corners
		// show instead of the default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(contentView);
		
	}
	
	/**
	 * 提示文本
	 * @param prompt
	 */
	public void setPrompt(String prompt) {
		// A null prompt leaves whatever text the layout or an earlier call put there.
		if(prompt != null) {
			promptTxt.setText(prompt);
		}
	}
	
	/**
	 * 设置确认对话框监听器
	 * @param listener
	 */
	public void setConfirmationListener(ConfirmationListener listener) {
		// The field is read at click time, so a listener set or replaced after the dialog is shown
		// still receives the callback.
		conClickListener = listener;
	}
	
	/**
	 * 自定义的按钮交互监听器
	 */
	private class InsideClickListener implements View.OnClickListener {

		@Override
		public void onClick(View clickView) {
			
			// Dismissal comes before the callback, so the dialog is already closing when onEnsure
			// or onCancel runs, and a click closes it even when no listener is set.
			dismiss();
			
			switch(clickView.getId()) {
			case R.id.cancel_btn: {
				if(conClickListener != null) {
					conClickListener.onCancel();
				}
				break;
			}
			case R.id.ensure_btn: {
				if(conClickListener != null) {
					conClickListener.onEnsure();
				}
				break;
			}
			default :
				break;
			}
			
		}
	}
	
	/**
	 * 确认对话框监听接口
	 */
	public interface ConfirmationListener {
		
		/**
		 * 点击了"确定"的回调
		 */
		public void onEnsure();
		
		/**
		 * 点击了"取消"的回调
		 */
		public void onCancel();
	}
}
