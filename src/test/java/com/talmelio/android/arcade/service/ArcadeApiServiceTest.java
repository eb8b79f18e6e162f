package com.talmelio.android.arcade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.talmelio.android.arcade.HighScores;
import com.talmelio.android.arcade.LocalSite;
import com.talmelio.android.arcade.LoginActivity;
import com.talmelio.android.arcade.SiteUser;
import com.talmelio.android.kongarcade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


/** A game app binds to the API service as Android binds it and talks to it by Messenger. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeApiServiceTest {
  private static final String PKG = "com.example.gardendefense";
  private static final Signature SIGNATURE = new Signature("0a1b2c3d");
  private LocalSite site;
  private final BlockingQueue<Message> replies = new LinkedBlockingQueue<Message>();
  private ArcadeApiService service;
  private Messenger api;
  private Messenger game;

  @Before
  public void setUp() throws Exception {
    site = LocalSite.start();
    site.launch();
    PackageInfo info = new PackageInfo();
    info.packageName = PKG;
    info.signatures = new Signature[] { SIGNATURE };
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.uid = Process.myUid(); // the game's app is the caller here
    shadowOf(site.app.getPackageManager()).installPackage(info);
    Intent bind = new Intent("com.talmelio.android.arcade.action.BIND_API");
    service = Robolectric.buildService(ArcadeApiService.class, bind).create().get();
    api = new Messenger(service.onBind(bind));
    HandlerThread thread = new HandlerThread("game");
    thread.start();
    game = new Messenger(new Handler(thread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        replies.add(Message.obtain(msg));
      }
    });
  }

  @After
  public void tearDown() {
    site.stop();
  }

  /**
   * Connects, asks for a sign-in and gets the signed-in player, then opens the game's high scores. (The signature
   * list and the key hash are both read under the code's blanked key "", which one Bundle can't hold twice; the
   * list is sent.)
   */
  @Test
  public void gameConnectsSignsInAndOpensHighScores() throws Exception {
    SiteUser.signUp(site, "player1");
    send(1, connectPayload(SIGNATURE));
    send(2, null);
    LocalSite.waitFor(() -> shadowOf(site.app).peekNextStartedActivity() != null);
    LoginActivity login = site.follow();
    login.findViewById(R.id.sign_in_button).performClick();
    AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) form.findViewById(R.id.username_edit)).setText("player1");
    ((EditText) form.findViewById(R.id.password_edit)).setText("player1-pw");
    form.findViewById(R.id.login_button).performClick();
    LocalSite.idle();
    Message user = replies.poll(5, TimeUnit.SECONDS);
    assertEquals(3, user.what);
    assertEquals("player1", ((Bundle) user.obj).getString("username"));

    send(4, null);
    LocalSite.waitFor(() -> shadowOf(site.app).peekNextStartedActivity() != null);
    assertTrue(shadowOf(site.app).peekNextStartedActivity().getBooleanExtra("com.talmelio.android.kongarcade.launchedFromService", false));
    HighScores scores = site.follow();
    assertEquals(5003, scores.getIntent().getLongExtra("com.talmelio.android.kongarcade.gameId", 0));
    assertEquals("Waves Survived", ((TextView) scores.findViewById(R.id.statistic_label)).getText().toString());
    assertFalse(scores.isFinishing());
  }

  /** A second connect from the same game's messenger keeps the one client. */
  @Test
  public void secondConnectFromTheSameGameKeepsOneClient() throws Exception {
    send(1, connectPayload(SIGNATURE));
    send(1, connectPayload(SIGNATURE));
    handled();
    assertEquals(1, service.clients.size());
  }

  /** A connect without the signature list leaves the game unverified, and the service goes on serving. */
  @Test
  public void connectWithoutSignaturesKeepsServing() throws Exception {
    Bundle payload = connectPayload(SIGNATURE);
    payload.remove("");
    send(1, payload);
    assertTrue(handled());
    assertEquals(1, service.clients.size());
  }

  /** Waits for the service's handler to reach what was sent before; false if it no longer handles messages. */
  private boolean handled() throws InterruptedException {
    CountDownLatch handled = new CountDownLatch(1);
    service.handler.post(handled::countDown);
    return handled.await(5, TimeUnit.SECONDS);
  }

  private Bundle connectPayload(Signature signature) {
    Bundle b = new Bundle();
    b.putInt("build", 1);
    b.putString("version", "1.0");
    b.putString("package", PKG);
    b.putLong("game_id", 5003);
    ArrayList<Signature> sigs = new ArrayList<Signature>();
    sigs.add(signature);
    b.putParcelableArrayList("", sigs);
    return b;
  }

  private void send(int what, Bundle payload) throws Exception {
    Message msg = Message.obtain(null, what, payload);
    msg.replyTo = game;
    api.send(msg);
  }
}
