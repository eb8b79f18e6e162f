/*
 * Runs the background sync end to end. The app is launched while the site's server is down, then a
 * new ArcadeServer takes the same port. Ann signs in through LoginActivity, and bob sends her a
 * message and makes her a friend. With first_launch pushed a day back, the test fires the
 * scheduled alarm, runs ArcadeService from the intent it started, and waits for three
 * notifications: new games, new friend and new messages. Each notification's content intent is
 * checked for the screen it opens, and the messages one is followed until the list shows bob's
 * shout.
 */
package com.talmelio.android.arcade.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.talmelio.android.arcade.Friends;
import com.talmelio.android.arcade.Kongdroid;
import com.talmelio.android.arcade.LocalSite;
import com.talmelio.android.arcade.LoginActivity;
import com.talmelio.android.arcade.Messages;
import com.talmelio.android.arcade.data.messages.MessageList;
import com.talmelio.android.arcade.SiteUser;
import com.talmelio.android.arcade.notifications.NotificationType;
import com.talmelio.android.kongarcade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import arcadeserver.ArcadeServer;

/** The background sync: the alarm the app sets runs ArcadeService, which posts what is new on the site. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeServiceTest {
  private LocalSite site;
  private ArcadeServer server;

  @Before
  public void setUp() throws Exception {
    site = LocalSite.start();
  }

  @After
  public void tearDown() {
    site.stop();
    // server is set only when a test restarts the site's server, so it can be null here.
    if (server != null) {
      server.stop();
    }
  }

  /** Installed a day ago with the bundled games; the site since has a new game, a new fan and a message. */
  @Test
  public void syncAlarmPostsNewGamesFansAndMessages() throws Exception {
    // The site's server is down at launch, and the new server on the same port comes up only
    // afterwards, so the games it offers differ from those the app started with.
    int port = site.server.getPort();
    site.server.stop();
    Activity first = site.launch();
    server = ArcadeServer.start(port);
    SiteUser ann = SiteUser.signUp(site, "ann");
    SiteUser bob = SiteUser.signUp(site, "bob");
    // Sign-in starts from the first activity's menu, and follow() opens the login screen it
    // started.
    shadowOf(first).clickMenuItem(R.id.sign_in_button);
    LoginActivity login = site.follow();
    login.findViewById(R.id.sign_in_button).performClick();
    Dialog form = ShadowDialog.getLatestDialog();
    ((EditText) form.findViewById(R.id.username_edit)).setText(ann.name);
    ((EditText) form.findViewById(R.id.password_edit)).setText(ann.password);
    form.findViewById(R.id.login_button).performClick();
    LocalSite.idle();
    // the sign-in's own look at ann's info (on the shared scheduler, which idle() does not wait for)
    LocalSite.waitFor(() -> site.app.getPreferences().contains(site.app.getCurrentUser().getId() + ".last_fan_count"));

    // Bob's shout and friend request come after ann's fan count was stored, so the sync sees both
    // as growth.
    bob.call("POST", "/accounts/ann/messages.json", "shout[content]=Hello+ann");
    bob.call("POST", "/accounts/bob/friends.json", "new_friend[username]=ann");
    // 86400000 ms is 24 hours, which makes the install a day old.
    site.app.getPreferences().edit().putLong("first_launch", System.currentTimeMillis() - 86400000L).commit();

    // Fires the pending intent of the next scheduled alarm by hand.
    shadowOf(site.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
    LocalSite.idle();
    // The service the alarm started is only recorded, so it is built from that intent and started
    // with start id 1.
    Robolectric.buildService(ArcadeService.class, shadowOf(site.app).getNextStartedService()).create().startCommand(0, 1);
    ShadowNotificationManager notes = shadowOf(site.app.getSystemService(NotificationManager.class));
    // One notification for each kind, each posted under its type's base id.
    LocalSite.waitFor(() -> notes.size() == 3);

    assertEquals(Kongdroid.class.getName(), opens(notes.getNotification(NotificationType.NEW_GAMES.getBaseId())));
    assertEquals(Friends.class.getName(), opens(notes.getNotification(NotificationType.NEW_FRIEND.getBaseId())));
    Notification messages = notes.getNotification(NotificationType.NEW_MESSAGES.getBaseId());
    assertEquals(Messages.class.getName(), opens(messages));
    // Opening the messages notification starts the Messages screen through follow().
    messages.contentIntent.send();
    Activity screen = site.follow();
    while (screen.isFinishing()) { // after the new games the app reloads: the screen restarts through the loaders
      screen = site.follow();
    }
    ListView list = (ListView) screen.findViewById(R.id.message_list);
    // Header rows come first, so the first message is at getHeaderViewsCount().
    assertEquals("Hello ann", ((MessageList.Entry) list.getItemAtPosition(list.getHeaderViewsCount())).getContent());
  }

  private static String opens(Notification n) {
    // The PendingIntent's saved intent names the activity it would start.
    return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
  }
}
