package com.talmelio.android.arcade.facebook;

public class FacebookProfile {

    private String userName;
    private long userId;


    FacebookProfile(org.c.c json) throws org.c.b {
        userName = json.f("name");
        userId = json.e("");
    }


    public long getUserId() {
        return userId;
    }

}
