/*
 * Gson target for a reply whose data object holds a choice list; each EventChoice has int ids,
 * coin and quantity counts, a button string and a usedBefore flag. Keys match field names, and
 * absent keys leave 0, false or null.
 */
package com.zalvono.xdb.bean;

import java.util.List;

public class GetEventChoiceResult extends CommonResult {
    private EventChoiceData data;

    public EventChoiceData getData() {
        return data;
    }

    public void setData(EventChoiceData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, as is EventChoice, so building one in code needs an enclosing
     * instance, e.g. result.new EventChoiceData().
     */
    public class EventChoiceData {
        /**
         * Null, not empty, when the reply has no choice key, so check before iterating.
         */
        private List<EventChoice> choice;

        public List<EventChoice> getChoice() {
            return choice;
        }

        public void setChoice(List<EventChoice> choice) {
            this.choice = choice;
        }
    }

    public class EventChoice {
        private int giftCoin;

        private int choiceId;
        private int quantity;
        private int totalQuantity;
        private String button;
        /**
         * A missing usedBefore key reads as false.
         */
        private boolean usedBefore;

        public int getGiftCoin() {
            return giftCoin;
        }

        public void setGiftCoin(int giftCoin) {
            this.giftCoin = giftCoin;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public void setTotalQuantity(int totalQuantity) {
            this.totalQuantity = totalQuantity;
        }

        public int getChoiceId() {
            return choiceId;
        }

        public void setChoiceId(int choiceId) {
            this.choiceId = choiceId;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public boolean isUsedBefore() {
            return usedBefore;
        }

        public void setUsedBefore(boolean usedBefore) {
            this.usedBefore = usedBefore;
        }
    }
}
