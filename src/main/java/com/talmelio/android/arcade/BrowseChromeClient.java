/*
 * Mirrors the WebView's load progress onto the Browse activity's progress bar. Once progress
 * reaches 100, it hides the loader view, so the loader stays up until loading is complete.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talmelio.android.kongarcade.R;

class BrowseChromeClient extends WebChromeClient {
  final Browse browse;
  
  BrowseChromeClient(Browse browse) {
    super();
    this.browse = browse;
  }
  
  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    browse.progressBar.setProgress(newProgress);
    if (newProgress >= 100) {
      View loaderView = browse.findViewById(R.id.loader_view);
      loaderView.setVisibility(View.GONE);
    }
  }
}
