/*
 * Click handler that asks DialogHelper to show dialog 22 on the badge browser activity it was
 * built with.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class BadgeBrowserClickListener implements View.OnClickListener {
  final BadgeBrowser browser;

  BadgeBrowserClickListener(BadgeBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void onClick(View v) {
    DialogHelper.showDialog(browser, 22);
  }
}
