package com.aldevik.common.apijson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The server's answer {"result": code, "info": {"msg", "detail"}, "data": object}; "0" is success
 * (ServerResult.isRequestSuccess). Subclasses may also be read with Gson directly.
 */
public class BasicObject<T> {

    private String result;
    private Info info;
    private T data;

    /**
     * Fills this object from the answer, data read as clazz. An empty answer leaves it unchanged
     * (data null); an answer that is not such JSON throws JsonSyntaxException.
     */
    public void fromJson(String json, Class<T> clazz) {
        // The parameterized type tells Gson what T is; without it, an object in data would come
        // back as a LinkedTreeMap instead of clazz.
        BasicObject<T> answer = new Gson().fromJson(json, TypeToken.getParameterized(BasicObject.class, clazz).getType());
        // Gson builds a new object, so its fields are copied into this one. A missing "info" or
        // "data" key leaves that field null.
        if (answer != null) {
            result = answer.result;
            info = answer.info;
            data = answer.data;
        }
    }

    public String getResult() {
        return result;
    }

    public Info getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    /**
     * The answer's "info": msg for the user, detail for the cause.
     */
    public static class Info {
        /**
         * Either field is null when the answer leaves it out.
         */
        private String msg;
        private String detail;

        public String getMsg() {
            return msg;
        }

        public String getDetail() {
            return detail;
        }
    }
}
