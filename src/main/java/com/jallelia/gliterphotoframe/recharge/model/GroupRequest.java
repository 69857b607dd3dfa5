package com.jallelia.gliterphotoframe.recharge.model;

/**
 * The body of the team request: the signed-in user's uid.
 */
public class GroupRequest {
    private String uid;

    /**
     * There is no getter; the value lives only in the field.
     */
    public void setuid(String uid) {
        this.uid = uid;
    }
}
