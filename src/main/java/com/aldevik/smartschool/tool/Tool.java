/*
 * Static helpers whose only shared state is the preferences file named by Constants.INFORMATION,
 * which the three preference methods read and write. The others cover hashing, activity starts,
 * toasts posted to the main thread, network and screen queries, comparing the current time with a
 * range, and input format checks.
 */
package com.aldevik.smartschool.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.aldevik.smartschool.utils.Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import per.xjx.xand.core.application.Application;
import per.xjx.xand.core.itmaterials.ResourceHelper;

/**
 * 常用工具：偏好设置（文件Constants.INFORMATION）、页面跳转、网络、屏幕、日期等。
 */
public class Tool {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
	 * Saturday.
	 */
	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * 字符串的MD5，32位小写十六进制
	 */
	public static String getMD5(String str) {
		try {
			// Hashes the UTF-8 bytes. A null str throws NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns the signed byte into 0 to 255, and %02x pads it to two digits.
				// For example, byte 10 gives "0a" and -1 gives "ff", so 16 bytes give 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both exceptions are wrapped as unchecked, since MD5 and UTF-8 are required on every
			// Java platform.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		return ResourceHelper.dip2px(context.getResources(), dpValue);
	}

	public static void startOtherActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void startOtherActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}

	public static void startOtherActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	private static SharedPreferences getPreferences(Context context) {
		// Private mode keeps the file readable only by this app.
		return context.getSharedPreferences(Constants.INFORMATION, Context.MODE_PRIVATE);
	}

	public static void InsertStringToSharedPreferences(Context context, String key, String value) {
		// commit writes synchronously before returning.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getStringFromSharedPreferences(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void boolenToSharedPreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 在主线程显示提示
	 */
	public static void showToast(final String text) {
		// Posting to the main looper lets callers on any thread use this. The toast uses the
		// application context, so no activity is needed.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Application.getAppInstance(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as unavailable.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Checks only the type of the active network, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static int getWindowWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Returns the default display's width in pixels.
		return dm.widthPixels;
	}

	public static String getClientVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns "" when the package cannot be found.
			return "";
		}
	}

	/**
	 * 普通与选中两种状态的图片
	 */
	public static StateListDrawable addStateDrawable(Context context, int normalId, int selectedId) {
		StateListDrawable sd = new StateListDrawable();
		// The selected state must be added before the empty state set, because the first matching
		// state wins and the empty set matches everything.
		sd.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(selectedId));
		sd.addState(new int[]{}, context.getResources().getDrawable(normalId));
		return sd;
	}

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 打开拨号界面
	 */
	public static void dial(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// NEW_TASK lets a non-activity context start the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 设置窗口背景透明度（弹出窗口时变暗）
	 */
	public static void backgroundAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 1 is opaque and lower values dim the window. For example, set 0.5f while a popup is
		// shown, then 1f to restore it.
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	public static void closeInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hides the soft keyboard for the window that view is attached to.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 当前时间与开始、结束时间比较：0已结束，1未开始，2进行中，-1时间无效。
	 * 时间为毫秒时间戳或"yyyy-MM-dd-HH-mm"格式。
	 */
	public static int getDateCha(String start, String end) {
		// Both times must parse. A null or unparseable value on either side gives -1.
		Date startDate = parseTime(start);
		Date endDate = parseTime(end);
		if (startDate == null || endDate == null) return -1;
		long now = System.currentTimeMillis();
		// End is checked before start. With start 1000 and end 2000, a now of 2500 gives 0, 500
		// gives 1 and 1500 gives 2.
		if (now > endDate.getTime()) return 0;
		if (now < startDate.getTime()) return 1;
		return 2;
	}

	private static Date parseTime(String time) {
		if (time == null) return null;
		// Text of only digits means epoch milliseconds, so "1000" is one second after the epoch.
		// Anything else tries the dash pattern in the default time zone.
		if (time.matches("\\d+")) return new Date(Long.parseLong(time));
		try {
			return new SimpleDateFormat("yyyy-MM-dd-HH-mm").parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 日期是星期几，如“星期一”
	 */
	public static String dayForWeek(Context context, Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// A Monday gives DAY_OF_WEEK 2, index 1, which is the second entry of WEEK_DAYS.
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isPhoneNumberValid(String phone) {
		// matches requires the whole string. "10000000000" passes, while a 10- or 12-digit string
		// fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 邮政编码：6位数字
	 */
	public static boolean isPostCodeValid(String postCode) {
		// "100000" passes, "10000" fails, and letters fail.
		return postCode != null && postCode.matches("\\d{6}");
	}

	public static boolean isEmailValid(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
