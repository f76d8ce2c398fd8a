/*
 * The outer class holds no state and only serves as a namespace for the nested notice bean.
 */
package com.aldevik.smartschool.entity;

/**
 * 班牌上的通知（任意通知、电子报）
 */
public class AnyNotice {

    /**
     * 通知及其图片
     */
    public static class BpBwInfoMore {
        private int id;
        private String content;
        /**
         * The creation date is kept as raw text; nothing here parses or formats it.
         */
        private String createDate;
        private String imgUrl;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
