/*
 * Routes in-process messages from an AppActivity to other activities, or to its own fragments, by
 * tag. Every instance shares one Handler. The send methods wrap the caller's Message, the sending
 * activity and the target tag in a Msg, store it in obj, set what to a routing code and post it,
 * so delivery happens later on the handler's looper. The handler unwraps the Msg, finds receivers
 * by tag, calls their receive hooks, then clears the wrapper's references.
 */
package per.xjx.xand.core.activity;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;

import per.xjx.xand.core.fragment.AppFragment;

/**
 *AppActivity的消息模块，主要是Activity与Activity之间、Activity与Fragment之间的消息收发相关操作，
 * 这个指的是同一个程序进行内的消息发送
 */
public class Message extends Base {

    /**
     * Static, so every activity posts to the same queue.
     */
    private static Handler messageHandler = new MessageHandler();
    private class Msg{
        private android.os.Message msg;
        private AppActivity msgSender;
        private String targetTag;

        public Msg(android.os.Message msg, AppActivity msgSender, String targetTag) {
            this.msg = msg;
            this.msgSender = msgSender;
            this.targetTag = targetTag;
        }
    }
    private static class MessageHandler extends Handler{
        @Override
        public final void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The cast assumes obj holds a Msg, which is true for messages posted by the two send
            // methods below.
            handleMessage((Msg) msg.obj);
        }
        private final void handleMessage(Msg msg){
            try{
                // Receivers get the original Message plus the sender. During delivery, what is
                // still the routing code and obj is still the Msg wrapper.
                if(msg.msg.what == MSG_TO_ACTIVITY){
                    ArrayList<AppActivity> activities = findActivitiesByTag(msg.targetTag);
                    for(Activity activity : activities){
                        ((AppActivity)activity).onReceiveActivityMessage(msg.msg,msg.msgSender);
                    }
                }else if(msg.msg.what == MSG_TO_FRAGMENT){
                    // Fragment targets are searched only among the sending activity's fragments,
                    // and they receive the message through their activity-message hook.
                    ArrayList<AppFragment> fragments = msg.msgSender.findFragments(msg.targetTag);
                    for(AppFragment fragment:fragments){
                        fragment.onReceiveActivityMessage(msg.msg,msg.msgSender);
                    }
                }
            }catch (NullPointerException e){
                // A null field or a failed cast drops the message silently, and the finally block
                // still runs.
                return;
            }catch (ClassCastException e){
                return;
            }finally {
                // obj must be cleared before msg is nulled, or this line would dereference null.
                msg.msg.obj = null;
                msg.msg = null;
                msg.msgSender = null;
                msg.targetTag = null;
            }

        }
    }
    private static final int MSG_TO_ACTIVITY = 0;
    private static final int MSG_TO_FRAGMENT = 1;

    /**
     * 发送一个消息至Activity里随，用来在Activity之间传递数据
     * @param otherActivityTag 想要接收这个消息的Activity的标签
     * @param msg Message对象，框架内已经进行了封装，你只需要传递一个Message对象进来就好了
     */
    public void sendMessageToActivity(String otherActivityTag,android.os.Message msg){
        msg.obj = new Msg(msg,(AppActivity)this,otherActivityTag);
        // Any what or obj the caller set is replaced, so the payload can only travel in fields
        // left alone, such as arg1, arg2 or the data Bundle.
        msg.what = MSG_TO_ACTIVITY;
        messageHandler.sendMessage(msg);
    }

    /**
     * 发送一个消息至Fragment，用来通知部分Fragment进行Activity与Fragment或Fragment与Fragment的数据传输
     * @param otherFragmentTag Fragment的标签
     * @param msg Message对象
     */
    public void sendMessageToFragment(String otherFragmentTag,android.os.Message msg){
        msg.obj = new Msg(msg,(AppActivity)this,otherFragmentTag);
        msg.what = MSG_TO_FRAGMENT;
        messageHandler.sendMessage(msg);
    }

    /**
     * 接收来自其他Activity的消息
     * @param msg Message对象
     * @param otherActivity 发送消息的Activity
     */
    public void onReceiveActivityMessage(android.os.Message msg,AppActivity otherActivity){
        //TODO 子类重写
    }

    /**
     * 接收来自其他Fragment的消息
     * @param msg 消息对象
     * @param otherFragment 发送该消息的Fragment
     */
    public void onReceiveFragmentMessage(android.os.Message msg,AppFragment otherFragment){
        //TODO 子类重写
    }
}
