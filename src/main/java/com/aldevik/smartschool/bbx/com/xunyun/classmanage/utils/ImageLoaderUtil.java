/*
 * Wraps the Universal Image Loader singleton in a lazily created singleton of its own. The first
 * getInstance call initializes the library with a default configuration built from the application
 * context, and later calls reuse that instance. Each display request builds fresh options. The
 * options show one placeholder while loading, for an empty address and on failure, and cache the
 * image in memory and on disk. Corners are rounded only for a positive radius.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 图片加载（Universal Image Loader，内存与磁盘缓存）
 */
public class ImageLoaderUtil {

	/**
	 * Created on the first getInstance call. After that, the Context passed to later calls is
	 * ignored.
	 */
	private static ImageLoaderUtil instance;

	private final ImageLoader imageLoader;

	private ImageLoaderUtil(Context context) {
		imageLoader = ImageLoader.getInstance();
		// Skips init when the library was already initialized elsewhere, so an existing
		// configuration is kept.
		if (!imageLoader.isInited()) {
			imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
		}
	}

	public static synchronized ImageLoaderUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderUtil(context);
		}
		return instance;
	}

	/**
	 * 显示图片
	 * @param url 网址或"file://"路径
	 * @param cornerRadius 圆角半径（像素），0为不加圆角
	 * @param defaultResId 加载中、地址为空和加载失败时显示的图片
	 */
	public void ImageLoader(String url, ImageView imageView, int cornerRadius, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(cornerRadius > 0 ? new RoundedBitmapDisplayer(cornerRadius) : new SimpleBitmapDisplayer())
				.build();
		imageLoader.displayImage(url, imageView, options);
	}

	public DiskCache getDiskCache() {
		return imageLoader.getDiskCache();
	}

	public MemoryCache getMemoryCache() {
		return imageLoader.getMemoryCache();
	}
}
