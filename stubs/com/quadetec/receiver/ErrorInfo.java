/*
 * Stand-in for the in-app billing helper, which talks to the app store's billing service; the
 * store is not rebuilt here. It answers unpaid: see BillingHelper.
 */
package com.quadetec.receiver;

/**
 * The result of a billing call: a response code (0 is success) and a message.
 */
public class ErrorInfo {

    static final int OK = 0;
    static final int ITEM_UNAVAILABLE = 4;

    private final int response;
    private final String message;

    ErrorInfo(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "ErrorInfo: " + message + " (response " + response + ")";
    }
}
