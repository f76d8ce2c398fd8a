/*
 * Writes a Bitmap to a file path, choosing PNG or JPEG from the path's extension.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片格式工具
 */
public class FormatTools {

	private static FormatTools instance;

	public static FormatTools getInstance() {
		if (instance == null) {
			instance = new FormatTools();
		}
		return instance;
	}

	/**
	 * 把图片保存到文件（以.png结尾为PNG，否则为JPEG），目录不存在时创建
	 * @return 是否保存成功
	 */
	public boolean saveMyBitmap(String path, Bitmap bitmap, int quality) {
		File file = new File(path);
		File dir = file.getParentFile();
		// The result of mkdirs is not checked. If the directory still cannot be made, opening the
		// stream fails and the method returns false.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// The test is case-insensitive, so "photo.PNG" is saved as PNG, while ".jpg", ".webp" or
		// no extension all give JPEG. PNG is lossless and ignores quality.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closed in finally so the file handle is released on success and on failure alike.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
