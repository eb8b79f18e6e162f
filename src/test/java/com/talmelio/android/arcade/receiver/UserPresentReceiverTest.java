/*
 * Checks that placing the hot games widget switches on the screen-unlock receiver. An unlock then
 * starts UpdateWidgetService with an AUTO_SCROLL update, which moves the widget on to another
 * game. The service is run by hand from the recorded intent. shownTitle reads the title of the
 * last game view in the widget's holder and gives null while nothing is drawn.
 */
package com.talmelio.android.arcade.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmelio.android.arcade.LocalSite;
import com.talmelio.android.arcade.service.UpdateWidgetService;
import com.talmelio.android.kongarcade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Unlocking the screen scrolls the hot games widget, once a widget has been placed. */
@RunWith(RobolectricTestRunner.class)
public class UserPresentReceiverTest {
  private LocalSite site;
  private ShadowAppWidgetManager widgets;

  @Before
  public void setUp() throws Exception {
    site = LocalSite.start();
    site.launch();
    widgets = shadowOf(AppWidgetManager.getInstance(site.app));
    // Each update inflates the layout anew, so views read afterwards reflect the latest remote
    // views.
    widgets.setAlwaysRecreateViewsDuringUpdate(true);
  }

  @After
  public void tearDown() {
    site.stop();
  }

  @Test
  public void unlockAutoScrollsThePlacedWidget() {
    ComponentName receiver = new ComponentName(site.app, UserPresentReceiver.class);
    // With no widget placed, the receiver must not be enabled; both the default and the disabled
    // state pass.
    assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, site.app.getPackageManager().getComponentEnabledSetting(receiver));

    int id = widgets.createWidget(ArcadeWidgetProvider.class, R.layout.hot_games_widget);
    // The provider's enabled broadcast is sent explicitly to the provider class after the widget
    // is created.
    site.app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(site.app, ArcadeWidgetProvider.class));
    LocalSite.idle();
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, site.app.getPackageManager().getComponentEnabledSetting(receiver));
    site.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    LocalSite.idle();
    Intent scroll = shadowOf(site.app).getNextStartedService();
    // Skips other started services until reaching the one whose UPDATE_TYPE is AUTO_SCROLL.
    while (!"AUTO_SCROLL".equals(scroll.getStringExtra("com.talmelio.android.kongarcade.UPDATE_TYPE"))) {
      scroll = shadowOf(site.app).getNextStartedService();
    }
    // A started service is only recorded, so it is built from that intent here and started with
    // start id 1.
    Robolectric.buildService(UpdateWidgetService.class, scroll).create().startCommand(0, 1);
    LocalSite.waitFor(() -> shownTitle(id) != null);
    String first = shownTitle(id);
    LocalSite.waitFor(() -> !first.equals(shownTitle(id))); // the next game, 5 seconds later
  }

  private String shownTitle(int id) {
    ViewGroup holder = (ViewGroup) widgets.getViewFor(id).findViewById(R.id.game_info_holder);
    // An empty holder means no game has been drawn yet.
    if (holder.getChildCount() == 0) {
      return null;
    }
    // The last child is the game on show; an empty title also counts as nothing shown.
    CharSequence title = ((TextView) holder.getChildAt(holder.getChildCount() - 1).findViewById(R.id.game_title)).getText();
    return title.length() == 0 ? null : title.toString();
  }
}
