/*
 * Holds a user name and numeric id parsed from a JSON object at construction; only the id is
 * readable.
 */
package com.talmelio.android.arcade.facebook;

public class FacebookProfile {

    private String userName;
    private long userId;


    FacebookProfile(org.json.JSONObject json) throws org.json.JSONException {
        userName = json.getString("name");
        userId = json.getLong("");
    }


    public long getUserId() {
        return userId;
    }

}
