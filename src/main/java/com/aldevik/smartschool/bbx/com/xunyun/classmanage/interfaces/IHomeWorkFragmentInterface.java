/*
 * One callback whose boolean result is returned to the calling tab.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces;

/**
 * 作业页面由其分页回调，刷新另一页的数据。
 */
public interface IHomeWorkFragmentInterface {
	boolean updateFragmentData();
}
