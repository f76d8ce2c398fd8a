/*
 * Checks the push path of a home-school notice. HXService is created, two IM messages are sent
 * through EMClient, and the main looper is idled. After that, PushUtils holds an unread count by
 * data code, account and role; a HomeSchool broadcast has gone out; and notification 1 exists. The
 * notification's content intent is then sent with MainActivity set as the running task, and the
 * test reads which screens start. A second test calls NotifyReceiver directly with another
 * module's action.
 */
package com.aldevik.smartschool.office;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PraiseColumActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.receiver.NotifyReceiver;
import com.aldevik.smartschool.service.HXService;
import com.aldevik.smartschool.utils.PushUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A home-school notice the IM service delivers is counted, announced to the home grid and notified; its tap opens the notices. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void deliveredNoticeRaisesUnreadCountAndItsNotificationOpensTheNotices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created before the messages are sent and destroyed only after the
        // notification is read.
        ServiceController<HXService> service = Robolectric.buildService(HXService.class).create();
        // The body carries data_code 121 with action add and targets account ygsy_6 as a parent.
        // That same account and role are the keys of the unread count.
        String body = "{\"source\":{\"mitt_id\":\"1\"},\"target\":{\"account\":\"ygsy_6\",\"role\":\"parent\",\"receiver_id\":\"6\"},"
                + "\"content\":{\"data_code\":\"121\",\"data_action\":\"add\",\"data\":\"明天家长会\"}}";
        // The message goes out twice, from admin, and the unread count for code 121 then reads 2.
        for (int i = 0; i < 2; i++) {
            EMMessage message = EMMessage.createTxtSendMessage(body, "ygsy_6");
            message.setFrom("admin");
            EMClient.getInstance().chatManager().sendMessage(message);
        }
        // Idling the main looper runs the posted handling before anything is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(2, PushUtils.getInstance().getUnreadCount_ByCode("121", "ygsy_6", "parent"));
        Intent broadcast = null;
        // The last broadcast with the HomeSchool action is kept. If none was sent, broadcast stays
        // null and the next line fails the test.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.hanlions.smartbrand.module.HomeSchool".equals(sent.getAction())) broadcast = sent;
        }
        assertEquals(121, broadcast.getIntExtra("code", -1));
        // Notification id 1 is read, and its content intent targets NotifyReceiver with
        // notify_code 121.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.aldevik.smartschool.receiver.NotifyReceiver", tap.getComponent().getClassName());
        assertEquals(121, tap.getIntExtra("notify_code", -1));
        service.destroy();

        // A single running task with MainActivity at both top and base is set before the content
        // intent is sent.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        notification.contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Two activities start in order: first SchoolNHomeNoticeActivity with notice_type
        // SCHOOL_HOME_NOTICE, then MainActivity.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(SchoolNHomeNoticeActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE, screen.getSerializableExtra("notice_type"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherModulesNotificationOpensThatModulesScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The receiver is called directly with the Praise action and notify_code 123, under the
        // same single MainActivity task.
        new NotifyReceiver().onReceive(app, new Intent("com.hanlions.smartbrand.module.Praise").putExtra("notify_code", 123));
        Intent screen = shadowOf(app).getNextStartedActivity();
        // The started intent is resolved through the package manager rather than read from its
        // component, and it resolves to PraiseColumActivity.
        assertEquals(PraiseColumActivity.class.getName(), app.getPackageManager().resolveActivity(screen, 0).activityInfo.name);
    }
}
