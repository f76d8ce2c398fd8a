/*
 * Read-only tree mirroring a push message: who sent it, who should receive it, what changed, plus
 * an opaque ext string. The field names are snake_case; renaming one changes which key a
 * name-matching JSON mapper fills.
 */
package com.aldevik.smartschool.entity;

/**
 * IM推送消息体（admin发来的文本消息的JSON）
 */
public class PushNotificationEntity {

    private Source source;
    private Target target;
    private Content content;
    /**
     * Extra data kept as raw text and not parsed here.
     */
    private String ext;

    public Source getSource() {
        return source;
    }

    public Target getTarget() {
        return target;
    }

    public Content getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }

    public static class Source {
        /**
         * Sender id, the only field of the source block.
         */
        private String mitt_id;

        public String getMitt_id() {
            return mitt_id;
        }
    }

    public static class Target {
        private String app_key;
        /** 接收者的IM账号 */
        private String account;
        /**
         * The receiver type, role, owner and receiver ids are all plain strings; no numeric
         * conversion happens here.
         */
        private String receiver_type;
        private String role;
        private String owner_id;
        private String receiver_id;

        public String getApp_key() {
            return app_key;
        }

        public String getAccount() {
            return account;
        }

        public String getReceiver_type() {
            return receiver_type;
        }

        public String getRole() {
            return role;
        }

        public String getOwner_id() {
            return owner_id;
        }

        public String getReceiver_id() {
            return receiver_id;
        }
    }

    public static class Content {
        /** 模块编码，如 "121" */
        private String data_code;
        private String data_type;
        private String data_id;
        /** "add" 为新增 */
        private String data_action;
        /**
         * Payload kept as raw text; nothing in this class parses it.
         */
        private String data;

        public String getData_code() {
            return data_code;
        }

        public String getData_type() {
            return data_type;
        }

        public String getData_id() {
            return data_id;
        }

        public String getData_action() {
            return data_action;
        }

        public String getData() {
            return data;
        }
    }
}
