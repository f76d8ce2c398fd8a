package com.aldevik.common.apijson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The server's answer whose data is an array: {"result", "info": {"msg", "detail"}, "data": [...]};
 * data is an ArrayList once read.
 */
public class BasicList<T> {

    private String result;
    private BasicObject.Info info;
    private List<T> data;

    /**
     * Fills this object from the answer, each item read as clazz. An empty answer leaves it
     * unchanged (data null); an answer that is not such JSON throws JsonSyntaxException.
     */
    public void fromJson(String json, Class<T> clazz) {
        // The parameterized type is needed because of erasure: with BasicList.class alone, Gson
        // would read each item as a LinkedTreeMap instead of clazz.
        BasicList<T> answer = new Gson().fromJson(json, TypeToken.getParameterized(BasicList.class, clazz).getType());
        // Gson builds a new object, so its fields are copied into this one.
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

    public List<T> getData() {
        return data;
    }
}
