/*
 * Lets date headers and homework items share one list, with getType telling a row's kind.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 作业列表中的一行：作业内容（type 1）或日期标题（其它值）。
 */
public interface Homewrod {
	int getType();
}
