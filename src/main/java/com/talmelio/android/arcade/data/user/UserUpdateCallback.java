package com.talmelio.android.arcade.data.user;

/**
 * No-op by default; subclasses override onUpdate. User holds it weakly, so it must be referenced
 * elsewhere to be called.
 */
public class UserUpdateCallback {

    /** Called when the user is updated from the server. */
    public void onUpdate () {}
}
