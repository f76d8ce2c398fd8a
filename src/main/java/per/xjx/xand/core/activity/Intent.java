/*
 * Adds navigation shortcuts that hand this activity and a target class to IntentHelper. Inside
 * this package, the class name shadows android.content.Intent.
 */
package per.xjx.xand.core.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import per.xjx.xand.core.itmaterials.IntentHelper;

public class Intent extends Animation {
    /**
     * The framework calls this overload only for persistable activities; it only calls through to
     * super.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * 切换页面
     */
    public void startActivity(Class clz) {
        IntentHelper.startActivity(this, clz);
    }

    /**
     * 切换页面后关闭当前页面
     */
    public void startActivityThenFinish(Class clz) {
        IntentHelper.startActivityThenFinish(this, clz);
    }
}
