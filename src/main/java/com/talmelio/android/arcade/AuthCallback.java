/*
 * Callback contract with two events: a login result carrying a User, and a notice that a
 * connection was made.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.data.user.User;

public interface AuthCallback {

    void onResult(User user);

    void onConnected();
}
