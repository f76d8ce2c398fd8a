/*
 * Receives new and previous scroll offsets in a single call.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces;

/**
 * 滚动视图的滚动监听。
 */
public interface ScrollViewListener {
	void onScrollChanged(int x, int y, int oldx, int oldy);
}
