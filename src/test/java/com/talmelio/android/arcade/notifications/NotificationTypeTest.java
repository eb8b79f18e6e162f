package com.talmelio.android.arcade.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.user.UserInfoTask;
import com.talmelio.android.util.FileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Which notifications the settings and the sync's counts let through. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTypeTest {
  private ArcadeApplication app;
  private ShadowNotificationManager notes;

  @Before
  public void setUp() {
    app = (ArcadeApplication) RuntimeEnvironment.getApplication();
    notes = shadowOf(app.getSystemService(NotificationManager.class));
  }

  /** Settings: a type turned off posts nothing; the games alert goes out if its games or its badges are wanted. */
  @Test
  public void settingsDecideWhatIsPosted() {
    NotificationType.NEW_MESSAGES.setEnabled(false);
    new NewMessagesAlert(app, 2).show();
    assertEquals(0, notes.size());

    NotificationType.NEW_GAMES.setEnabled(false);
    new NewGamesAlert(app, 2, 0).show();
    assertEquals(0, notes.size());
    new NewGamesAlert(app, 2, 1).show();
    assertNotNull(notes.getNotification(NotificationType.NEW_GAMES.getBaseId()));
  }

  /** The old single switch, turned off, turns off the types it covered; badges and messages stay on. */
  @Test
  public void oldSwitchIsCarriedOver() {
    FileUtils.getSharedPreferences().edit().putBoolean("notifications_enabled", false).commit();
    NotificationType.migratePreferences();
    assertFalse(NotificationType.NEW_FRIEND.isEnabled());
    assertFalse(NotificationType.NEW_GAMES.isEnabled());
    assertFalse(NotificationType.UPDATE_AVAILABLE.isEnabled());
    assertTrue(NotificationType.NEW_BADGES.isEnabled());
    assertTrue(NotificationType.NEW_MESSAGES.isEnabled());
  }

  /** The sync alerts on growth only: the first fan count seen and an already seen message raise nothing. */
  @Test
  public void syncAlertsOnlyOnWhatIsNew() throws Exception {
    UserInfoTask.processUserInfo(app, new JSONObject("{\"fan_count\":2,\"last_message_id\":7,\"unread_shouts_count\":1}"), 5, false);
    assertEquals(1, notes.size());
    assertNotNull(notes.getNotification(NotificationType.NEW_MESSAGES.getBaseId()));
    app.getSystemService(NotificationManager.class).cancelAll();

    UserInfoTask.processUserInfo(app, new JSONObject("{\"fan_count\":3,\"last_fans_name\":\"bob\",\"last_message_id\":7,\"unread_shouts_count\":1}"), 5, false);
    assertEquals(1, notes.size());
    assertNotNull(notes.getNotification(NotificationType.NEW_FRIEND.getBaseId()));
  }
}
