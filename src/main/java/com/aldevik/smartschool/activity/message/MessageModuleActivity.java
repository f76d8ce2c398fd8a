/*
 * Shows the message module screen: after the base activity setup it inflates the
 * activity_message_module layout as its content.
 */
package com.aldevik.smartschool.activity.message;

import android.os.Bundle;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;

/**
 * Description 消息模块
 */
public class MessageModuleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_module);
    }
}
