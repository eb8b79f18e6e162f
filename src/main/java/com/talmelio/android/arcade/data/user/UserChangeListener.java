/*
 * Callback that User fires after its earned badge set grows.
 */
package com.talmelio.android.arcade.data.user;

public interface UserChangeListener {
	public void onChanged ();
}
