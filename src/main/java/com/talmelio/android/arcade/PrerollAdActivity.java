/*
 * Shows a MoPub interstitial inside the preroll layout with a clickable close section, and starts
 * a timed countdown when the ad source carries the bumper marker tag. onCreate checks the source
 * extra and then either posts a PrerollCountdownTask one second later with a 15000 ms duration, or
 * hides the timer and shows the close section at once. onDestroy removes any task still pending on
 * the handler.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;
import com.mopub.mobileads.MoPubActivity;

public class PrerollAdActivity extends MoPubActivity {
  View countdownSection;
  TextView timerText;
  Handler handler;
  long startTime;
  int countdownDuration;
  View prerollView;
  
  private Runnable bumperDismissTask;
  private boolean isBumper;
  
  // If the ad's HTML source contains the <!--KONGREGATEBUMPER--> tag,
  // the bumper countdown is shown on the preroll
  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    
  //we want the game's menu volume to adjust the MoPub ad's volume.
    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    Intent intent = this.getIntent();
    String source = intent.getStringExtra("com.mopub.mobileads.Source");
    // A missing source extra counts as a normal interstitial and does not fail on null.
    this.isBumper = source != null && source.contains("<!--KONGREGATEBUMPER-->");
    this.handler = new Handler();
    
    this.countdownSection = this.findViewById(R.id.countdown_section);
    this.timerText = (TextView)this.findViewById(R.id.preroll_timer);
    this.findViewById(R.id.countdown_section).setOnClickListener(new PrerollCloseListener(this));

    
    if (this.isBumper){
      Logger.debug("Talmelio Bumper Detected");

      this.bumperDismissTask = new PrerollCountdownTask(this);
      // Posted one second after creation and kept in a field so onDestroy can remove it from the
      // handler.
      this.handler.postDelayed(this.bumperDismissTask, 1000);
      this.countdownDuration = 15000;
    } else {
      Logger.debug("Normal interstitial detected");
      this.timerText.setVisibility(View.GONE);
      this.countdownSection.setVisibility(View.VISIBLE);
    }
  }
  
  @Override
  protected View a(){
    // Inflated with no parent; the superclass field a is added into the webview holder and the
    // inflated preroll view is returned.
    this.prerollView = LayoutInflater.from(this).inflate(R.layout.preroll, null);
    ViewGroup holder = (ViewGroup)this.prerollView.findViewById(R.id.webview_holder);
    holder.addView(super.a);
    
    return this.prerollView;
  }
  
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (this.bumperDismissTask != null) {
      this.handler.removeCallbacks(this.bumperDismissTask);
    }
  }

}
