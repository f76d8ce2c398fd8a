/*
 * Opens the right screen when a notification broadcast arrives, based on whether the app already
 * has a task and where that task sits. The receiver scans the running tasks for one belonging to
 * this package. If none is found, it cold-starts at StartActivity. If the task shows the login or
 * start screen, it opens LoginActivity. Otherwise it opens MainActivity and then a detail screen
 * chosen by the int extra under NOTIFY_CODE.
 */
package com.aldevik.smartschool.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.StartActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.utils.ConstantsModule;

import java.util.List;

public class NotifyReceiver extends BroadcastReceiver {
    private static final String TAG = "NotifyReceiver";
    /**
     * Extra key for the int that picks the follow-up screen. When the extra is absent, getIntExtra
     * yields -1, which matches no known code and falls to the branch that reuses the broadcast's
     * own action.
     */
    public static final String NOTIFY_CODE = "notify_code";

    @Override
    public void onReceive(Context context, Intent pIntent) {
        Log.i(TAG, "onReceive");
        if (context == null || pIntent == null) return;
        String action = pIntent.getAction();
        int code = pIntent.getIntExtra(NOTIFY_CODE, -1);
        Log.i(TAG, "onReceive:  " + action);
        // isEmpty turns true once a task of this package is found, despite its name. isLogin stays
        // true unless that task's top or base activity is LoginActivity or StartActivity.
        boolean isEmpty = false;
        boolean isLogin = true;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks. getRunningTasks is deprecated, and from API 21 it reports only
        // the caller's own tasks, which is all this check needs.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        for (int i = 0; i < tasks.size(); i++) {
            // A task counts as ours if either its top or its base activity is in this package, so
            // a task whose top is another app's screen still matches.
            if (tasks.get(i).topActivity.getPackageName().equals(context.getPackageName())
                    || tasks.get(i).baseActivity.getPackageName().equals(context.getPackageName())) {
                isEmpty = true;
                // Substring match on the full class name, so any class name that contains
                // "LoginActivity" or "StartActivity" also marks the user as not logged in.
                if (tasks.get(i).topActivity.getClassName().contains(LoginActivity.class.getSimpleName())
                        || tasks.get(i).baseActivity.getClassName().contains(LoginActivity.class.getSimpleName())
                        || tasks.get(i).topActivity.getClassName().contains(StartActivity.class.getSimpleName())
                        || tasks.get(i).baseActivity.getClassName().contains(StartActivity.class.getSimpleName())) {
                    isLogin = false;
                }
                // Only the first matching task is inspected; later tasks of the same package are
                // ignored.
                break;
            }
        }

        if (!isEmpty) {  // 还没运行
            Log.i(TAG, "onReceive    isEmpty()   还没运行");
            Intent intent = new Intent(context, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {  // 已经运行
            if (isLogin) { // 登录
                // MainActivity is started before the detail screen, so the detail screen lands on
                // top of it and Back returns to the main screen.
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Two codes open the same notice activity and differ only in the notice_type
                // extra.
                if (code == ConstantsModule.CODE_NOTIFICATION) {
                    intent.setClass(context, SchoolNHomeNoticeActivity.class);
                    intent.putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE);
                } else if (code == ConstantsModule.CODE_HOMEWORK_NOTIFICATION) {
                    intent.setClass(context, SchoolNHomeNoticeActivity.class);
                    intent.putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE);
                } else if (code == ConstantsModule.CODE_STUDENT_ARCHIVER) {
                    // For the student-archive code, the target is resolved by implicit action, and
                    // the action differs for parent and non-parent identities.
                    if (Identity.IdentityType.PARENT == Identity.getInstance().getIdentity()) {
                        intent.setAction("com.hanlions.smartbrand.module.StudentArchivesByParent");
                    } else {
                        intent.setAction("com.hanlions.smartbrand.module.StudentArchivesByOther");
                    }
                } else {
                    // Any other code, including the -1 default, forwards the incoming broadcast
                    // action, so implicit resolution picks the screen.
                    intent.setAction(action);
                }
                context.startActivity(intent);

            } else {  // 未登录
                // The task is on the login or start screen, so the notification opens only the
                // login page and carries no code along.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }


    }
}
