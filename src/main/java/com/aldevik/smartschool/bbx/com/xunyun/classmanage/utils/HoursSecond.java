/*
 * Supplies the labels for hour and minute picker wheels and maps typed values back to wheel
 * positions. Label i sits at index i, so an index and its number are the same.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 时间选择轮的数据：小时"00"-"23"、分钟"00"-"59"
 */
public class HoursSecond {

	public static ArrayList<String> getHours() {
		return numbers(24);
	}

	/**
	 * Gives the 60 labels "00" to "59", which serve for minutes as well as seconds.
	 */
	public static ArrayList<String> getSecond() {
		return numbers(60);
	}

	/**
	 * 小时文字（如"08"）在小时列表中的下标
	 */
	public static int getHourIndex(String hour) {
		return index(hour, 24);
	}

	/**
	 * 分钟文字（如"30"）在分钟列表中的下标
	 */
	public static int getMinSecIndex(String minSec) {
		return index(minSec, 60);
	}

	/**
	 * "HH:mm"，second大于等于0时为"HH:mm:ss"
	 */
	public static String getHoursSecond(int hour, int minute, int second) {
		// Locale.US keeps ASCII digits whatever the device locale. Values are not range-checked:
		// (8, 5, -1) gives "08:05", (8, 5, 0) gives "08:05:00", and (25, 70, -1) gives "25:70".
		String time = String.format(Locale.US, "%02d:%02d", hour, minute);
		if (second >= 0) {
			time += String.format(Locale.US, ":%02d", second);
		}
		return time;
	}

	private static ArrayList<String> numbers(int count) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			list.add(String.format(Locale.US, "%02d", i));
		}
		return list;
	}

	/**
	 * 数字文字对应的下标，不是0到count-1的数字时为0
	 */
	private static int index(String value, int count) {
		try {
			int i = Integer.parseInt(value.trim());
			// Out-of-range or non-numeric text maps to index 0. "08" gives 8, " 7 " gives 7 after
			// trim, and "75" with count 60 gives 0.
			return i >= 0 && i < count ? i : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
