// Stand-in for the outside Mobclix SDK: something that shows dialogs.
package com.mobclix.android.sdk;

interface DialogHost {
}
