/*
 * Limits the class slogan to TEXTCOUNT characters and keeps a counter such as "7/12" beside it. A
 * LengthFilter caps input as it is typed, and the watcher also truncates any longer text, keeps
 * the cursor inside the new length and redraws the counter on each change.
 */
package com.aldevik.smartschool.activity.classfrom.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevik.smartschool.R;

import per.xjx.railway.activity.AppDelegate;

/**
 * 输入框逻辑
 */
public class DelegateInput extends AppDelegate.LifeCycleDelegate<ClassFormActivity> {
    private TextView countText;
    /**
     * Maximum slogan length, used by both the filter and the counter text.
     */
    int TEXTCOUNT = 12;

    public DelegateInput(ClassFormActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countText = (TextView) findViewById(R.id.tv_class_form_count_textview);
        mActivity.classSlogan = (EditText) findViewById(R.id.et_class_slogan);
        //为文本框增加监听事件
        mActivity.classSlogan.addTextChangedListener(mEditWatcher);

        // 输入文本框最大限制
        InputFilter filter[] = new InputFilter.LengthFilter[1];
        filter[0] = new InputFilter.LengthFilter(TEXTCOUNT);
        mActivity.classSlogan.setFilters(filter);
    }

    private TextWatcher mEditWatcher = new TextWatcher() {
        // change时候一直调用
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = mActivity.classSlogan.getText();
            int len = editable.length();

            // setText below fires this watcher again, but the text is then within the limit, so
            // the second call only updates the counter.
            if (len > TEXTCOUNT) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String newStr = editable.toString().substring(0, TEXTCOUNT);
                mActivity.classSlogan.setText(newStr);
                editable = mActivity.classSlogan.getText();
                int newLen = editable.length();
                // Example: text of 14 characters with the cursor at 14 becomes 12 characters, so
                // the cursor is moved back to 12.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
            // The current length is drawn in one color and "/12" in another.
            countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + editable.length() + "</font><font color=\"#969696\">/" + TEXTCOUNT + "</font>"));
        }

        // change之前一直调用
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // change之后一直调用
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
