/*
 * Gson shape of a message list reply; data is null when the key is absent, so check it before
 * iterating.
 */
package com.zalvono.xdb.bean;

import java.util.List;

/**
 * The messages of one type (order or system), newest first.
 */
public class MessageInfo extends CommonResult {
    private List<Message> data;

    public List<Message> getData() {
        return data;
    }

    /**
     * For order messages url is the order key; for system messages it is a web address ("event")
     * or a status string ("check", "refund").
     */
    public static class Message {
        /**
         * Every field is a string with only a getter, so Gson alone fills this bean.
         */
        private String message_id;
        private String url;
        private String type;
        private String roleName;
        private String createdTime;
        private String content;

        public String getMessage_id() {
            return message_id;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getContent() {
            return content;
        }
    }
}
