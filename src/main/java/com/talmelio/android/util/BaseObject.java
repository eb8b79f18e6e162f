package com.talmelio.android.util;

/** Common base of the app's plain objects; it adds nothing to Object. */
public abstract class BaseObject {
}
