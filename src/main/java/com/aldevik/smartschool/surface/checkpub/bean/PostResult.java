package com.aldevik.smartschool.surface.checkpub.bean;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model_v2.BasicObject;

/**
 * @Description 发布课堂考勤返回实体
 */
public class PostResult extends BasicObject<Boolean> {
}
