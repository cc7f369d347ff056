/*
 * Gson shape of the message centre reply: two unread counts, and a list of events that each have a
 * name, address, start time and logo.
 */
package com.zalvono.xdb.bean;

import java.util.List;

/**
 * The notification centre: unread counts per message type and the running events.
 */
public class GetMessagePageResult extends CommonResult {
    private MessagePage data;

    public MessagePage getData() {
        return data;
    }

    /**
     * Static nested classes, so they can be built without an outer instance, unlike the inner
     * classes of most other reply beans.
     */
    public static class MessagePage {
        /**
         * Counts are strings; parse them before comparing with zero.
         */
        private String newOrderMessageCount;
        private String newSystemMessageCount;
        private List<EventList> eventList;

        public String getNewOrderMessageCount() {
            return newOrderMessageCount;
        }

        public String getNewSystemMessageCount() {
            return newSystemMessageCount;
        }

        public List<EventList> getEventList() {
            return eventList;
        }
    }

    public static class EventList {
        private String address;
        private String startTime;
        private String name;
        private String logo;

        public String getAddress() {
            return address;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
