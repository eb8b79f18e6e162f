/*
 * Checks that the app's content provider, queried through the ContentResolver the way another app
 * would query it, returns the signed-in user's name and avatar and refuses a deeper path. setUp
 * starts a LocalSite and tearDown stops it, and the test signs a new user in before it queries.
 */
package com.talmelio.android.arcade.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.talmelio.android.arcade.LocalSite;
import com.talmelio.android.arcade.LoginActivityTest;
import com.talmelio.android.arcade.SiteUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another app asks the provider who is signed in. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeApiProviderTest {
  private static final Uri BASE = Uri.parse("content://com.talmelio.android.kongarcade.provider");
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
  public void answersTheSignedInUserAndNothingElse() throws Exception {
    LoginActivityTest.signedInHome(site, SiteUser.signUp(site, "ann"));

    // Try-with-resources closes the cursor. Its first row must hold the username and an avatar
    // equal to the current user's icon path.
    try (Cursor user = site.app.getContentResolver().query(Uri.withAppendedPath(BASE, "current_user"), null, null, null, null)) {
      assertTrue(user.moveToFirst());
      assertEquals("ann", user.getString(user.getColumnIndexOrThrow("username")));
      assertEquals(site.app.getCurrentUser().getIconPath(), user.getString(user.getColumnIndexOrThrow("avatar")));
    }
    // The provider answers only the exact current_user path. With one more segment added, the
    // query returns null instead of a cursor.
    assertNull(site.app.getContentResolver().query(Uri.withAppendedPath(BASE, "current_user/1"), null, null, null, null));
  }
}
