/*
 * Stand-in for the Facebook Audience Network SDK (not to be had here; ad services are not rebuilt).
 * No ad is ever filled: a load reports its failure through the listener, so the app goes on.
 */
package com.facebook.ads;

/**
 * Unlike the SDK's AdError, this carries only a message and no error code.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
