/*
 * A Handler that holds its activity only through a weak reference, so getActivity returns null
 * once the activity has been collected and callers must check for that.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 弱引用页面的Handler，页面销毁后不会因待处理的消息而无法回收
 */
public class WeakHandler extends Handler {

	private final WeakReference<Activity> activity;

	public WeakHandler(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}

	/**
	 * 页面，已回收时为null
	 */
	public Activity getActivity() {
		return activity.get();
	}
}
