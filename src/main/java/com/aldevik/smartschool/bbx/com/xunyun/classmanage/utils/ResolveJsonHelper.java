/*
 * Holds one lazily created Gson instance behind a synchronized singleton and turns any object into
 * JSON text with Gson's default settings.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import com.google.gson.Gson;

/**
 * 对象转 JSON 文本。
 */
public class ResolveJsonHelper {
	private static ResolveJsonHelper instance;
	private Gson gson = new Gson();

	public static synchronized ResolveJsonHelper getInstance() {
		if (instance == null) {
			instance = new ResolveJsonHelper();
		}
		return instance;
	}

	public String ObjectToJson(Object object) {
		return gson.toJson(object);
	}
}
