package com.jallelia.gliterphotoframe.recharge.model;

/**
 * The body of the wallet, withdraw and task-done requests: the user's uid, and the amount or the
 * task's levelNo where the request needs one.
 */
public class WalletRequest {
    /**
     * Set only the fields a request needs; the others stay null.
     */
    private String uid;
    private String amount;
    private String levelNo;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setLevelNo(String levelNo) {
        this.levelNo = levelNo;
    }
}
