/*
 * Android service that, while alive, listens to the chat SDK for connection loss and incoming
 * messages; onCreate registers both listeners and onDestroy removes them. Text messages from the
 * sender id "admin" carry JSON push payloads. Each payload with data_action "add" is stored
 * through PushUtils, and its numeric code is mapped by ConstantsModule.getCode$Action to a notice
 * text and an action string. The service then posts a system notification and sends broadcasts.
 * Disconnect errors are handled through a Handler, and the isStop flag limits the
 * toast-and-stopSelf path to once per instance.
 */
package com.aldevik.smartschool.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.PushNotificationEntity;
import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.utils.ConstantsEMClient;
import com.aldevik.smartschool.utils.ConstantsModule;
import com.aldevik.smartschool.utils.PushUtils;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.NetUtils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HXService extends Service {

	private final String TAG = "HXService";
	private MyConnectionListener myConnectionListener;
	/**
	 * False from onCreate until onDestroy or the first disconnect branch that stops the service.
	 * Each branch checks and sets it, so the toast and stopSelf run at most once even if several
	 * disconnect callbacks arrive.
	 */
	private boolean isStop;
	/**
	 * Time in ms of the previous notify call. It starts at 0, so the first notification always
	 * gets sound, vibration and lights.
	 */
	private long lastNotifiyTime;
    private Resources resources;
	public ProgressDialog proDialog = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets a new binder, but each one returns this same service instance from
		// getService.
		return new MyBinder();
	}

	public class MyBinder extends Binder {
		public HXService getService() {
			return HXService.this;
		}
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "server 服务启动");
		resources = getResources();

		// Both listeners are kept in fields so the same objects can be passed to the remove calls
		// in onDestroy; otherwise the SDK would keep calling into a destroyed service.
		myConnectionListener = new MyConnectionListener();
		EMClient.getInstance().addConnectionListener(myConnectionListener);
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
		
		isStop = false;
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "hxserviceonStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	private Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * Built while the service is constructed, so it runs posted work on the main thread, whatever
	 * thread the caller is on.
	 */
	private Handler handler = new Handler();
	/**
	 * 发送通知广播
	 *
	 * @param action
	 * @param code
	 */

	private void sendNotifyBroadcast(final String action, final int code){
		// Posts the send instead of sending now, so it runs on the main thread after the current
		// callback returns. Receivers read the int under "code": -1 for connection events, the
		// module code for pushes.
		handler.post(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(new Intent(action).putExtra("code", code));
			}
		});
	}

	@Override
	public void onDestroy() {
		// Set before the listeners are removed, so a disconnect runnable already queued on
		// myHandler skips its toast and stopSelf.
		isStop = true;
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		EMClient.getInstance().removeConnectionListener(myConnectionListener);
		super.onDestroy();
	}

	/**
	 * 显示通知消息
	 * 
	 * @param whoSend
	 *            发送消息的人
	 * @param information
	 *            消息内容
	 * @param className
	 *            需要跳转的类的名字
	 */
	public void showPushInformation(String whoSend, String information,
									String className, int code) {
		String ns = Context.NOTIFICATION_SERVICE;
		Context context = getApplicationContext();
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);

		int icon = R.drawable.bbx_logo;
		CharSequence tickerText = context.getResources().getString(
				R.string.app_name);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后删除
		CharSequence contentTitle = "";
		CharSequence contentText = "";
		contentTitle = context.getResources().getString(R.string.app_name);
		// With a sender the text reads sender + ":" + information, e.g. "A" and "B" give "A:B".
		// Push notices pass an empty sender, so only the module text shows.
		if (!TextUtils.isEmpty(whoSend)) {
			contentText = whoSend + ":" + information;
		} else {
			contentText = information;
		}

		// The tap is handed to NotifyReceiver with the module's action and code: it opens the app
		// (from the start screen when the app has no task) and then the module's screen.
		Intent notificationIntent = new Intent(className).setClassName(context,
				"com.aldevik.smartschool.receiver.NotifyReceiver").putExtra("notify_code", code);
		// 跳转至软件的通知页面
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// FLAG_AUTO_CANCEL set above is on the constructor's Notification, which is replaced by
		// builder.build() below. Auto-cancel on the shown notification comes from
		// setAutoCancel(true).
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon)
				.setTicker(tickerText).setWhen(when).setAutoCancel(true).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentIntent);
		// From Android O a notification needs a channel. The "push" channel is created on every
		// call; for an existing id this keeps the channel and only updates its name, which is the
		// app name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel("push", tickerText,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("push");
		}
		notification = builder.build();

		// Defaults are added only when more than 1000 ms have passed since the previous call. With
		// calls at 0 ms and 400 ms the second is silent. Because the time is updated on every
		// call, a burst every 500 ms stays silent after the first.
		if (System.currentTimeMillis() - lastNotifiyTime > 1000) {
			notification.defaults = Notification.DEFAULT_ALL;
		}
		lastNotifiyTime = System.currentTimeMillis();
		// With the fixed id 1, each notification replaces the previous one instead of stacking, so
		// only the latest is visible.
		mNotificationManager.notify(1, notification);
	}


	Handler myHandler = new Handler();
	/**
	 * Only onDisconnected does work; onConnected is empty.
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			// Only the log runs on the callback's thread. The handling is posted to myHandler, so
			// toasts, stopSelf and broadcasts run on the main thread.
			Log.e(TAG, "HXService ErrorCode:" + error + "    " + ConstantsEMClient.getEMErrorStr(error));
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					// Cases are checked in this order: account removed, login on another device,
					// network present but server unreachable, and no network.
					if (error == ConstantsEMClient.USER_REMOVED) {// 显示帐号已经被移除
						Log.e(TAG, "显示帐号已经被移除");
						try {
							if (!isStop){
								isStop = true;
								Toast.makeText(getApplicationContext(),
										R.string.accout_remove_by_administor,
										Toast.LENGTH_SHORT).show();
								stopSelf();
							}
						} catch (Exception e) {
							System.out.println(e.toString());
						}
					} else if (error == ConstantsEMClient.USER_LOGIN_ANOTHER_DEVICE) {// 帐号在其他设备登陆
						Log.e(TAG, "帐号在其他设备登陆");
						//执行退出操作

						EMClient.getInstance().logout(false);

						// The code treats an empty AppManager as the app running in the
						// background. With no screen to show a dialog, it posts a system
						// notification with code -1 and stops. Otherwise a broadcast lets a
						// foreground screen react.
						if (AppManager.getAppManager().isEmpty()) {// 软件在后台运行
							if (!isStop) {
								isStop = true;
								Log.e(TAG, "异地登陆的消息---not Stop");
								showPushInformation(
										resources.getString(R.string.system),
										resources.getString(R.string.hx_connection_conflict),
										"", -1);
								stopSelf();
								Toast.makeText(getApplicationContext(),
										"显示推送showPushInformation", Toast.LENGTH_SHORT)
										.show();
							}
						} else {// 软件没在后台运行(弹出对话框)
							Log.e(TAG, "异地登陆的消息---is Stop");
							// isStop is not set on this path, so the service keeps running and a
							// later disconnect can still reach a stop branch.
							sendNotifyBroadcast("com.aldevik.smartschool.activity_service_notify_conflict_type", -1);
						}
					} else if (NetUtils.hasNetwork(getApplicationContext())) {
						Log.e(TAG, "连接不到聊天服务器");
						sendNotifyBroadcast("com.aldevik.smartschool.hx.login_chat_server_failure", -1);
						try {
							if (!isStop){
								isStop = true;
								Toast.makeText(getApplicationContext(),
										resources.getString(R.string.can_not_connect_to_chat_server),
										Toast.LENGTH_SHORT).show();
								stopSelf();
							}
						} catch (Exception e) {
							System.out.println(e.toString());
						}
					} else {
						Log.e(TAG, "当前网络不可用，请检查网络设置");
						sendNotifyBroadcast("com.aldevik.smartschool.hx.network_is_not_available", -1);
						try {
							if (!isStop){
								isStop = true;
								Toast.makeText(getApplicationContext(),
										resources.getString(R.string.network_unuseful),
										Toast.LENGTH_SHORT).show();
								stopSelf();
							}
						} catch (Exception e) {
							System.out.println(e.toString());
						}
					}
				}
			});
		}
	}
//截取消息
	EMMessageListener msgListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			//收到消息
			Log.i(TAG,"HXService  recived  message...");
			// Messages in a batch are handled in order. A failed save or a non-"add" payload ends
			// the loop, so later messages in that batch are not processed.
			for (EMMessage message : messages) {
				// 只处理admin发来的消息
				if (!message.getFrom().equals("admin"))
					continue;
				//若收到的消息是普通消息
				EMTextMessageBody cmdMsgBody = (EMTextMessageBody) message.getBody();
				// The body is cast to a text body, so admin messages are expected to be text. The
				// text is JSON that Gson parses into PushNotificationEntity.
				String pushMsg = cmdMsgBody.getMessage();
				//解析出消息类型 code
				Gson gson = new Gson();
				PushNotificationEntity   entity = gson.fromJson(pushMsg, PushNotificationEntity.class);
				// Only data_action "add" leads to a notification. The payload needs a content
				// object with data_action for this comparison.
				if (entity.getContent().getData_action().equals("add")) {
					//存数据库，成功返回true
                    if (!PushUtils.getInstance().saveOrUpdatePushEntity(message)) {
                        // A false save result stops the whole batch, not just this message.
                        break;
                    }
					// data_code arrives as a decimal string, e.g. "124" becomes 124, which is
					// CODE_ATTENDANCE. A non-numeric value throws NumberFormatException.
					int notificationCode = Integer.valueOf(entity.getContent().getData_code());
					//展示什么字符串，发送什么广播
					String[] getCode$Action = ConstantsModule.getCode$Action(getBaseContext(), notificationCode);
					//显示出Notification
					showPushInformation("", getCode$Action[0], getCode$Action[1], notificationCode);
					//发出自定义广播
					sendNotifyBroadcast(getCode$Action[1], notificationCode);

					// This generic broadcast has no extras and is sent directly. It therefore goes
					// out before the module broadcast that sendNotifyBroadcast queued on the
					// handler.
					sendBroadcast(new Intent("com.aldevik.smartschool.service.HXService_notification"));
				}else {
					//收到的消息不是添加操作
					Log.e(TAG,"Notification isn't  insert-Message.");
				    break;
				}

				
			}
		}

		// Command messages, read and delivery receipts, and message changes are only logged.
		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			Log.i(TAG,"收到透传消息");

		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
			Log.i(TAG,"收到已读回执");
			//收到已读回执
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {
			//收到已送达回执
			Log.d(TAG,"收到已送达回执");

		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			//消息状态变动
			Log.i(TAG,"消息状态变动");
		}
	};
}
