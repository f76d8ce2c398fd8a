package per.xjx.xand.core.itmaterials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 意图功能，用于快速跳转活动<br/>
 *
 */
public class IntentHelper {

    /**
     * 用于打开一个新的活动<br/>
     * @param context 上下文环境
     * @param clz     要打开的活动
     */
    public static final void startActivity(Context context, Class clz){
        Intent intent = new Intent(context,clz);
        context.startActivity(intent);
    }
    /**
     * 用于打开一个新的活动，打开新活动后销毁原来的活动<br/>
     * @param context 原来的活动
     * @param clz     要打开的活动
     */
    public static final void startActivityThenFinish(Context context, Class clz){
        // The context must be an Activity, or the cast below throws. The new activity is started
        // before the old one finishes.
        Intent intent = new Intent(context, clz);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

}
