package com.bramerel.vaulty.util.googlev.payment.pay;

/**
 * A billing answer other than OK, with its response code.
 */
public class PVBillingResultException extends Exception {
    private final int mResponseCode;

    public PVBillingResultException(int responseCode, String message) {
        super(message);
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
