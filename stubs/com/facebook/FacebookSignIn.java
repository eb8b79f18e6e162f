// Stand-in for Facebook's sign-in service, which is not rebuilt. It answers at once for the Facebook
// user that a setting names: SharedPreferences "facebook_signin", key "access_token" (the user's
// token; absent = the person turns the sign-in down) and key "friends" (the user's Facebook friends,
// a JSON array of {"name": ..., "": <Facebook user id>}). A run or test writes them. The arcade's
// replacement server takes the Facebook user id from the token.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSignIn {
    private FacebookSignIn() {
    }

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("facebook_signin", Context.MODE_PRIVATE);
    }

    /** The access token of the signed-in Facebook user, or null when the sign-in is turned down. */
    public static String signIn(Context context) {
        return settings(context).getString("access_token", null);
    }

    /** The signed-in user's friends as JSON text. */
    public static String getFriends(Context context) {
        return settings(context).getString("friends", "[]");
    }
}
