package com.talmelio.android.arcade.errors;

/** A checked failure of the app's own work. */
public class ArcadeException extends Exception {

    public ArcadeException(Throwable cause) {
        super(cause);
    }
}
