/*
 * Checked exception carrying an ErrorInfo; each other constructor delegates to the
 * ErrorInfo-and-cause one, which takes the message from the ErrorInfo.
 */
package com.ralrovia.android.tollcalc.billing;

public class RouteException extends Exception {
    ErrorInfo detail;

    public RouteException(int reason, String message) {
        this(new ErrorInfo(reason, message));
    }

    public RouteException(int reason, String message, Exception t) {
        this(new ErrorInfo(reason, message), t);
    }

    public RouteException(ErrorInfo detail) {
        this(detail, null);
    }

    public RouteException(ErrorInfo detail, Exception t) {
        // A null detail fails here, before the field is set.
        super(detail.getMessage(), t);
        this.detail = detail;
    }

    public ErrorInfo getDetail() {
        return detail;
    }
}
