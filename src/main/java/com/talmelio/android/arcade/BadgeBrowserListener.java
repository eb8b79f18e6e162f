/*
 * Opens the BadgeBrowser activity when the attached view is clicked, passing the session user's
 * username from GameInfo as the intent extra.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

class BadgeBrowserListener implements View.OnClickListener {
    final GameInfo info;

    BadgeBrowserListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(info, BadgeBrowser.class);
        intent.putExtra("com.talmelio.android.kongarcade.username", info.sessionManager.getUser().getUsername());
        info.startActivity(intent);
    }
}
