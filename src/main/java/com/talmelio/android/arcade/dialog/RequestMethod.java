/*
 * Request kinds that SubmitProgressTask maps to ApiClient post, delete and postSecure.
 */
package com.talmelio.android.arcade.dialog;

public enum RequestMethod {
    POST,
    DELETE,
    POST_SECURE
}
