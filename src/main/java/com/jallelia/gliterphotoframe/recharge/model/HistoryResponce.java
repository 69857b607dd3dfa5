package com.jallelia.gliterphotoframe.recharge.model;

import java.util.List;

/**
 * The history reply: the user's withdrawal requests, or ex "01" for an unknown user.
 */
public class HistoryResponce {
    private String ex;
    /**
     * Null when the reply has no list, for example with ex "01", so check before iterating.
     */
    private List<WdAppealList> wdAppealLists;

    public String getEx() {
        return ex;
    }

    public List<WdAppealList> getWdAppealLists() {
        return wdAppealLists;
    }

    public void setWdAppealLists(List<WdAppealList> wdAppealLists) {
        this.wdAppealLists = wdAppealLists;
    }

    /** One withdrawal request. */
    public static class WdAppealList {
        private String amount;
        /**
         * Plain text, as the server sends it; nothing here parses it.
         */
        private String status;

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }
    }
}
