/*
 * Decides whether an image file needs shrinking and writes a downscaled JPEG copy. isNeedZoom
 * checks only file size and dimensions. compress does not call it and re-encodes any readable
 * image, even a small one, at QUALITY.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：长边超过MAX_SIDE或文件超过MAX_BYTES的图片缩小后存为JPEG
 */
public class ImageCompressTool {

	private static final int MAX_SIDE = 1280;
	private static final long MAX_BYTES = 300 * 1024;
	private static final int QUALITY = 80;

	/**
	 * 是否需要压缩
	 */
	public static boolean isNeedZoom(String path) {
		File file = new File(path);
		if (!file.exists()) return false;
		// A large file counts as needing compression without any decoding, so this cheap test runs
		// first.
		if (file.length() > MAX_BYTES) return true;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// With inJustDecodeBounds only the size is read. An unreadable file leaves -1 sizes, so it
		// gives false.
		return Math.max(options.outWidth, options.outHeight) > MAX_SIDE;
	}

	/**
	 * 压缩src存为dest（JPEG），目录不存在时创建
	 * @return 是否成功
	 */
	public static boolean compress(String src, String dest) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		int side = Math.max(options.outWidth, options.outHeight);
		// A size of 0 or less means the file could not be decoded, so nothing is written.
		if (side <= 0) return false;
		int sample = 1;
		// Doubles the power-of-two sample while the sampled long side stays at or above MAX_SIDE.
		// 4000 px gives 2 (4000/4 = 1000 < 1280), so about 2000 px is decoded, while a 2000 px
		// image stays at 1. This saves memory while leaving the exact fit to the later scaling.
		while (side / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) return false;
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// The exact final downscale: 2000x1500 gets scale 0.64 and becomes 1280x960.
		if (longSide > MAX_SIDE) {
			float scale = (float) MAX_SIDE / longSide;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			// createScaledBitmap may return the same object, and recycling that would destroy the
			// result.
			if (scaled != bitmap) bitmap.recycle();
			bitmap = scaled;
		}
		File file = new File(dest);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			// Closing and recycling in finally frees the file handle and pixel memory whether
			// compress succeeds or throws; the bitmap cannot be used afterwards.
			out.close();
			bitmap.recycle();
		}
	}
}
