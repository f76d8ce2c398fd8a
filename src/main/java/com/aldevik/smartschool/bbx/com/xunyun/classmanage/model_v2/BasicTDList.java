/*
 * Call fromJson on a new instance, then read result, info and the rows of data through the
 * getters; until fromJson succeeds, all three are null.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model_v2;

import com.aldevik.common.apijson.BasicObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 数据为二维数组的服务器应答：{"result", "info", "data": [[...], ...]}（座位表、课程表）
 */
public class BasicTDList<T> {

    private String result;
    private BasicObject.Info info;
    private List<List<T>> data;

    /**
     * 读取应答，每一项读为clazz；空应答时不变（data为null）
     */
    public void fromJson(String json, Class<T> clazz) {
        // TypeToken.getParameterized passes clazz as T, so Gson builds objects of that class. A
        // plain BasicTDList.class would lose T to erasure and yield maps. Malformed JSON makes
        // Gson throw JsonSyntaxException.
        BasicTDList<T> answer = new Gson().fromJson(json, TypeToken.getParameterized(BasicTDList.class, clazz).getType());
        if (answer != null) {
            result = answer.result;
            info = answer.info;
            data = answer.data;
        }
    }

    public String getResult() {
        return result;
    }

    public BasicObject.Info getInfo() {
        return info;
    }

    public List<List<T>> getData() {
        return data;
    }
}
