package com.aldevik.smartschool.surface.checkpub.bean;

import com.aldevik.common.apijson.BasicObject;

/**
 * @Description 发布课堂考勤返回实体
 */
public class PostResult extends BasicObject<Boolean> {
}
