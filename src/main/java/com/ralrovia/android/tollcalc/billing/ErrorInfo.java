/*
 * Carries a reason code and a message; RouteException hands one out through getDetail, and
 * InAppActivity toasts its message.
 */
package com.ralrovia.android.tollcalc.billing;

/**
 * Why a billing call failed: a reason code and a message for the user.
 */
public class ErrorInfo {
    final int reason;
    final String message;

    public ErrorInfo(int reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
