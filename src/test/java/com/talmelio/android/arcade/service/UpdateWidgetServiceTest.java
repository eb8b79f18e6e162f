/*
 * Places the hot games widget and checks how UpdateWidgetService draws it, scrolls it and opens a
 * game from it. Each step that starts the service is followed by runService, which takes the
 * recorded service intent, runs it by hand and waits for a title other than the one before. The
 * next-game hotspot must bring a different title with two game views in the holder. The thumbnail
 * hotspot must then open GameInfo showing that same title.
 */
package com.talmelio.android.arcade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmelio.android.arcade.GameInfo;
import com.talmelio.android.arcade.LocalSite;
import com.talmelio.android.arcade.receiver.ArcadeWidgetProvider;
import com.talmelio.android.kongarcade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The hot games widget on the home screen: its provider starts the service, which draws and scrolls the games. */
@RunWith(RobolectricTestRunner.class)
public class UpdateWidgetServiceTest {
  private LocalSite site;
  private ShadowAppWidgetManager widgets;

  @Before
  public void setUp() throws Exception {
    site = LocalSite.start();
    site.launch();
    widgets = shadowOf(AppWidgetManager.getInstance(site.app));
  }

  @After
  public void tearDown() {
    site.stop();
  }

  @Test
  public void widgetShowsScrollsAndOpensGames() {
    widgets.setAlwaysRecreateViewsDuringUpdate(true); // the host inflates each update (Robolectric's reapply drops the clicks)
    int id = widgets.createWidget(ArcadeWidgetProvider.class, R.layout.hot_games_widget);
    // With null as the previous title, any drawn title ends the wait.
    String first = runService(id, null);
    assertNotNull(first);

    // The hotspot's click queues another service start, which runService then takes and runs.
    widgets.getViewFor(id).findViewById(R.id.next_game_hotspot).performClick();
    String second = runService(id, first);
    assertNotEquals(first, second);
    // After one step the holder has two game views, and the last of them is the one shown.
    assertEquals(2, ((ViewGroup) widgets.getViewFor(id).findViewById(R.id.game_info_holder)).getChildCount());

    widgets.getViewFor(id).findViewById(R.id.game_thumb_hotspot).performClick();
    // The thumbnail click only records the activity intent; launch() builds the activity from it.
    Intent open = shadowOf(site.app).getNextStartedActivity();
    Activity info = site.launch(open);
    assertEquals(GameInfo.class, info.getClass());
    // The opened game must be the one shown after the scroll.
    assertEquals(second, ((TextView) info.findViewById(R.id.game_title)).getText().toString());
  }

  /** Runs the service with the intent last started, as Android does, and returns the title the widget then shows. */
  private String runService(int id, String before) {
    // Takes the oldest start not yet read, so each call consumes the start that the preceding step
    // caused.
    Intent intent = shadowOf(site.app).getNextStartedService();
    Robolectric.buildService(UpdateWidgetService.class, intent).create().startCommand(0, 1);
    // Waits for a title that differs from the earlier one, so a redraw of the same game does not
    // count.
    LocalSite.waitFor(() -> shownTitle(id) != null && !shownTitle(id).equals(before));
    return shownTitle(id);
  }

  private String shownTitle(int id) {
    ViewGroup holder = (ViewGroup) widgets.getViewFor(id).findViewById(R.id.game_info_holder);
    if (holder.getChildCount() == 0) {
      return null;
    }
    // The last child is the game on show.
    View shown = holder.getChildAt(holder.getChildCount() - 1);
    CharSequence title = ((TextView) shown.findViewById(R.id.game_title)).getText();
    return title.length() == 0 ? null : title.toString();
  }
}
