/*
 * Launch router: a missing first_use flag counts as first use and opens the guide pages; otherwise
 * login opens with the update check requested.
 */
package com.aldevik.smartschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldevik.smartschool.utils.Constants;

/**
 * 启动页：第一次使用进入引导页（引导页结束时清除first_use），以后进入登录页并检查更新
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean firstUse = getSharedPreferences(Constants.INFORMATION, MODE_PRIVATE)
                .getBoolean(Constants.FIRST_USE, true);
        if (firstUse) {
            startActivity(new Intent(this, LogoNewGuidelinesPageActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.NEED_TO_CHECK_UPDATE, true));
        }
        // Finishing here means back from the next screen does not return to this one.
        finish();
    }
}
