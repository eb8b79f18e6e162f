package com.talmelio.android.arcade.exceptions;

import com.talmelio.android.arcade.errors.ArcadeException;

/** The application could not be initialised. */
public class InitializationException extends ArcadeException {

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
