/*
 * Base fragment for message screens. After the activity is created it calls the subclass hooks in
 * a fixed order.
 */
package com.aldevik.smartschool.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

/**
 * 消息页面的Fragment基类：视图建好后依次调用 initView() 和 setUpView()
 */
public abstract class MessageBaseFragment extends Fragment {

    protected InputMethodManager inputMethodManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first so that setUpView can use the views it found.
        initView();
        setUpView();
    }

    /** 查找控件 */
    protected abstract void initView();

    /** 填充数据、设置监听 */
    protected abstract void setUpView();
}
