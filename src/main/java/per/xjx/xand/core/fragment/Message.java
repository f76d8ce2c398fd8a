package per.xjx.xand.core.fragment;

import android.app.Activity;

import java.util.ArrayList;

import per.xjx.xand.core.activity.AppActivity;

public abstract class Message extends Base {

    /**
     * 接受来自Fragment的消息
     *
     * @param msg  消息
     * @param from 来自哪个 AppFragment
     */
    public void onReceiveFragmentMessage(android.os.Message msg, AppFragment from) {

    }

    /**
     * 接收来自Activity的消息
     *
     * @param msg  消息
     * @param from 来自哪个Activity
     */
    public void onReceiveActivityMessage(android.os.Message msg, AppActivity from) {

    }

    /**
     * 发送消息到Fragment
     *
     * @param destTag 目标{@link AppFragment}的 {@code tag}.
     * @param msg    要发送的消息.
     */
    public void sendMessageToFragment(String destTag, android.os.Message msg) {
        // 寻找目标fragment
        ArrayList<AppFragment> fragments = mActivity.findFragments(destTag);
        // When several fragments share the tag, all of them receive the message, each with this
        // fragment as the sender.
        for (AppFragment fragment : fragments) {
            fragment.onReceiveFragmentMessage(msg, (AppFragment) this);
        }
    }

    /**
     * 发送消息到Activity
     *
     * @param destTag 目的地 Activity {@code tag}.
     * @param msg    要发送的消息.
     */
    public void sendMessageToActivity(String destTag, android.os.Message msg) {
        // Every activity with a matching tag is notified through its fragment-message callback.
        ArrayList<AppActivity> activities = AppActivity.findActivitiesByTag(destTag);
        for (Activity activity : activities) {
            ((AppActivity) activity).onReceiveFragmentMessage(msg, (AppFragment) this);
        }
    }

}
