package com.talmelio.android.arcade.errors;

/** A failure that tells whether the work may be tried again later. */
public class RetryableException extends Exception {

    private final boolean retryable;

    public RetryableException(boolean retryable) {
        this.retryable = retryable;
    }

    public boolean getRetryable() {
        return retryable;
    }
}
