package com.talmelio.android.arcade.errors;

/** An unchecked failure of the app's own work (a broken database, say). */
public class ArcadeRuntimeException extends RuntimeException {

    public ArcadeRuntimeException(String message) {
        super(message);
    }

    public ArcadeRuntimeException(Throwable cause) {
        super(cause);
    }
}
