/*
 * Progress dialog for facebook linking; submit sets the linking body text before handing over to
 * the superclass, so the text is already set when the superclass submission logic runs.
 */
package com.talmelio.android.arcade.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.talmelio.android.arcade.dialog.SubmitCallback;
import com.talmelio.android.arcade.dialog.SubmitProgressDialog;
import com.talmelio.android.kongarcade.R;

/**
 * A progress dialog shown while a facebook account is being linked.
 */
public class FacebookLinkTask extends SubmitProgressDialog {

    public FacebookLinkTask(Bundle dialogArgs, Activity activity, SubmitCallback callback) {
        super(dialogArgs, activity, callback);
    }

    @Override
    protected void submit() {
        setBodyTextRes(R.string.link_facebook_body);
        super.submit();
    }
}
