package com.jallelia.gliterphotoframe.recharge.model;

/**
 * The reply of the wallet, withdraw and task-done requests; ex "01" for an unknown user.
 */
public class WalletResponce {
    private String ex;
    /**
     * All fields are text, success too; compare it as a string, not as a boolean.
     */
    private String success;
    private String msg;
    private String balance;

    public String getEx() {
        return ex;
    }

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getBalance() {
        return balance;
    }
}
