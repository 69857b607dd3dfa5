/*
 * Holds the notifications reply: a status code in ex and a list of entries, each with only a
 * message text. Nothing here checks ex or fills the list, so callers must allow for a null list.
 */
package com.jallelia.gliterphotoframe.recharge.model;

import java.util.List;

/**
 * The notifications reply, or ex "01".
 */
public class NotiResponce {
    private String ex;
    private List<Notificationlist> notificationlists;

    public String getEx() {
        return ex;
    }

    public List<Notificationlist> getNotificationlists() {
        return notificationlists;
    }

    public void setNotificationlists(List<Notificationlist> notificationlists) {
        this.notificationlists = notificationlists;
    }

    /** One notification. */
    public static class Notificationlist {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
