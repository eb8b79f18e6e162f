/*
 * Sends the store's INSTALL_REFERRER broadcast with a referrer extra and checks that the app keeps
 * the string and marks it as not yet reported. It then launches the app and checks that the mark
 * flips while the referrer stays.
 */
package com.talmelio.android.arcade.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.talmelio.android.arcade.LocalSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's install referrer broadcast is kept, and the next start of the app reports it once. */
@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
  private LocalSite site;

  @Before
  public void setUp() throws Exception {
    site = LocalSite.start();
  }

  @After
  public void tearDown() {
    site.stop();
  }

  @Test
  public void referrerIsRecordedAndReportedOnStart() {
    site.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
        .putExtra("referrer", "utm_source=friend&utm_medium=share"));
    LocalSite.idle();
    SharedPreferences tracking = InstallReceiver.getTrackingPreferences(site.app);
    assertEquals("utm_source=friend&utm_medium=share", site.app.getReferrer());
    // The default here is true, so false means the flag was written as false, not merely missing.
    assertFalse(tracking.getBoolean("reported", true));

    site.launch();
    // With a default of true, this passes once the flag is true or absent after the launch.
    assertTrue(tracking.getBoolean("reported", true));
    assertEquals("utm_source=friend&utm_medium=share", site.app.getReferrer());
  }
}
