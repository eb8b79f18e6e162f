/*
 * Callback that UploadAvatarTask invokes after an avatar upload succeeds.
 */
package com.talmelio.android.arcade.dialog;

public interface AvatarUpdateListener
{
    public void onAvatarUpdated();
}
