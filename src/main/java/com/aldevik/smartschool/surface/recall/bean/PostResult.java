package com.aldevik.smartschool.surface.recall.bean;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model_v2.BasicObject;

public class PostResult extends BasicObject<Boolean> {
}
