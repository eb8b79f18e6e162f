/*
 * Takes over input for the WebView's full-screen dialog. The constructor reads that dialog from a
 * private WebView field by reflection, installs itself as the callback of the dialog's window,
 * routes volume keys to the music stream and keeps the screen on. Key events pass through
 * DisplayGame.mapKeyEvent before dispatch, and in auto-fullscreen builds Back finishes the game
 * instead. Touch and other motion input goes straight to the window's default dispatch. Panel,
 * menu, search and action-mode hooks decline, and gaining focus notifies the DisplayGame.
 */
package com.talmelio.android.arcade;

import android.app.Dialog;
import android.media.AudioManager;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;

import com.talmelio.android.arcade.data.adconfig.BuildFlag;
import com.talmelio.android.util.Logger;

import java.lang.reflect.Field;

/**
 * Window callback installed on the WebView's internal full-screen dialog
 * (read by reflection), forwarding input events to that dialog's window.
 */
class FullScreenWindowCallback implements Window.Callback {
  final DisplayGame game;

  /**
   * Full-screen dialog held by the WebView, or null if it could not be read.
   */
  private final Dialog dialog;

  /**
   * Window of the full-screen dialog.
   */
  private final Window window;

  public FullScreenWindowCallback(DisplayGame game) {
    this.game = game;

    // The callback is installed only when both the dialog and its window exist; otherwise window
    // stays null and nothing is hooked.
    dialog = findFullScreenDialog();

    if (dialog != null) {
      window = dialog.getWindow();

      if (window != null) {
        // Replacing the window's callback means the dialog no longer gets events directly, which
        // is why dispatchKeyEvent falls back to dialog.dispatchKeyEvent.
        window.setCallback(this);
        window.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    } else {
      window = null;
    }
  }

  private Dialog findFullScreenDialog() {
    try {
      // NoSuchFieldException is caught below for platforms whose WebView does not declare this
      // field; in that case the lookup yields null.
      Field dialogField = WebView.class.getDeclaredField("mFullScreenHolder");
      dialogField.setAccessible(true);
      // With no web view nothing is read, and null comes back, the same as a failed lookup.
      if (game.webView != null) {
        return (Dialog) dialogField.get(game.webView);
      }
    } catch (NoSuchFieldException ex) {
      Logger.info("NoSuchField: mFullScreenHolder", ex);
    } catch (IllegalAccessException ex) {
      Logger.info("IllegalAccessException", ex);
    } catch (Exception ex) {
      // Catches anything else, such as a ClassCastException from the Dialog cast, so construction
      // goes on with a null dialog.
      Logger.info("Exception", ex);
    }

    return null;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The mapped event is used both for the Back check and for dispatch, so a key mapped to Back
    // also exits in auto-fullscreen mode.
    KeyEvent mapped = DisplayGame.mapKeyEvent(game, event);

    if (game.application.getBuildManager().hasFlag(BuildFlag.AUTO_FULLSCREEN) &&
        mapped.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      // Back exits the game in auto-fullscreen mode
      game.finish();

      return true;
    }

    // The window's view hierarchy gets the event first; the dialog's own handling runs only if the
    // window did not consume it.
    return dialog.getWindow().superDispatchKeyEvent(mapped) ||
        dialog.dispatchKeyEvent(mapped);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Touch, shortcut, trackball and generic-motion events are passed to the window unmapped.
    return window.superDispatchTouchEvent(event);
  }

  @Override
  public boolean dispatchKeyShortcutEvent(KeyEvent event) {
    return window.superDispatchKeyShortcutEvent(event);
  }

  @Override
  public boolean dispatchTrackballEvent(MotionEvent event) {
    return window.superDispatchTrackballEvent(event);
  }

  @Override
  public boolean dispatchGenericMotionEvent(MotionEvent event) {
    return window.superDispatchGenericMotionEvent(event);
  }

  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    // Returning false and null in these hooks declines accessibility population, panels and menus
    // for the full-screen window.
    return false;
  }

  @Override
  public View onCreatePanelView(int featureId) {
    return null;
  }

  @Override
  public boolean onCreatePanelMenu(int featureId, Menu menu) {
    return false;
  }

  @Override
  public boolean onPreparePanel(int featureId, View view, Menu menu) {
    return false;
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    return false;
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    return false;
  }

  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
    // Do nothing
  }

  @Override
  public void onContentChanged() {
    // Do nothing
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    Logger.verbose("WindowCallback.onWindowFocusChanged, hasFocus=" + hasFocus);

    // Only gaining focus is forwarded to the game; losing focus is only logged.
    if (hasFocus) {
      game.onFullScreenWindowFocused();
    }
  }

  @Override
  public void onAttachedToWindow() {
    // Do nothing
  }

  @Override
  public void onDetachedFromWindow() {
    // Do nothing
  }

  @Override
  public void onPanelClosed(int featureId, Menu menu) {
    // Do nothing
  }

  @Override
  public boolean onSearchRequested() {
    return false;
  }

  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
    return null;
  }

  @Override
  public boolean onSearchRequested(SearchEvent searchEvent) {
    // The newer overloads delegate to the older single-argument versions, so both paths decline in
    // the same way.
    return onSearchRequested();
  }

  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
    return onWindowStartingActionMode(callback);
  }

  @Override
  public void onActionModeStarted(ActionMode mode) {
    // Do nothing
  }

  @Override
  public void onActionModeFinished(ActionMode mode) {
    // Do nothing
  }
}
