/*
 * Gson target whose data object holds a history list of point records, each carrying getPointWay,
 * pointChanges, createdTime and giftCoin as strings.
 */
package com.zalvono.xdb.bean;

import java.util.List;

public class PointHistoryResult extends CommonResult {
    private PointHistoryList data;

    public PointHistoryList getData() {
        return data;
    }

    public void setData(PointHistoryList data) {
        this.data = data;
    }

    /**
     * Static nested class, so a PointHistory can be built without an enclosing PointHistoryResult,
     * unlike the inner PointHistoryList.
     */
    public static class PointHistory {
        private String getPointWay;
        /**
         * A string, so a JSON number arrives as its text and needs parsing before arithmetic.
         */
        private String pointChanges;
        private String createdTime;
        private String giftCoin;

        public String getGiftCoin() {
            return giftCoin;
        }

        public void setGiftCoin(String giftCoin) {
            this.giftCoin = giftCoin;
        }

        public String getGetPointWay() {
            return getPointWay;
        }

        public void setGetPointWay(String getPointWay) {
            this.getPointWay = getPointWay;
        }

        public String getPointChanges() {
            return pointChanges;
        }

        public void setPointChanges(String pointChanges) {
            this.pointChanges = pointChanges;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }
    }

    public class PointHistoryList {
        /**
         * Null when the reply has no history key; an empty JSON array gives an empty list instead.
         */
        private List<PointHistory> history;

        public List<PointHistory> getHistory() {
            return history;
        }

        public void setHistory(List<PointHistory> history) {
            this.history = history;
        }
    }
}
