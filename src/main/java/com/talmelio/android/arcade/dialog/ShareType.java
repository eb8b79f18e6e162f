package com.talmelio.android.arcade.dialog;

/**
 * Where a share goes: a friend on the site, Facebook, e-mail, SMS, or any other app that sends text.
 */
public enum ShareType {
    TALMELIO, FACEBOOK, EMAIL, SMS, OTHER
}
