package com.talmelio.android.arcade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.StringUtils;

/**
 * Signs the user in: with a username and password, with Facebook, or by creating an account on the
 * site. Callers start it with an optional "notification" that says why a sign-in is needed; it
 * finishes once the user is signed in.
 */
public class LoginActivity extends ArcadeActivity {
  ArcadeApplication app;
  UserSessionManager sessions;
  /** Whether Facebook's own sign-in may be shown when no Facebook session is held. */
  boolean showFacebookLogin = true;

  private AuthenticationTask authTask;

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    app = getArcadeApplication();
    sessions = app.getUserManager();

    setContentView(R.layout.login);

    String notification = getIntent().getStringExtra("notification");
    if (StringUtils.isNotEmpty(notification)) {
      TextView notificationView = (TextView) findViewById(R.id.notification);
      notificationView.setText(notification);
      notificationView.setVisibility(View.VISIBLE);
    }

    findViewById(R.id.sign_in_button).setOnClickListener(new ShowDialogClickListener(this));
    findViewById(R.id.facebook_login_button).setOnClickListener(new FacebookConnectClickListener(this));
    findViewById(R.id.sign_up_button).setOnClickListener(new SignupClickListener(this));
  }

  @Override
  protected String getActivityName() {
    return "Login";
  }

  @Override
  protected Dialog onCreateDialog(int id, Bundle args) {
    Dialog dialog;
    switch (id) {
      case 1:
        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.login_error_title)
            .setIcon(R.drawable.dialog_icon_exclamation)
            .setMessage("")
            .setPositiveButton(R.string.ok_button, null)
            .create();
        break;
      case 44:
        View form = getLayoutInflater().inflate(R.layout.login_dialog, null);
        EditText usernameField = (EditText) form.findViewById(R.id.username_edit);
        EditText passwordField = (EditText) form.findViewById(R.id.password_edit);
        form.findViewById(R.id.login_button).setOnClickListener(
            new LoginClickListener(this, usernameField, passwordField));
        form.findViewById(R.id.cancel_button).setOnClickListener(new DialogOpenClickListener(this));
        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.sign_in_label)
            .setIcon(R.drawable.ic_menu_login)
            .setView(form)
            .create();
        break;
      default:
        dialog = super.onCreateDialog(id, args);
    }
    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    super.onPrepareDialog(id, dialog, args);
    if (id == 1 && args != null) {
      ((AlertDialog) dialog).setMessage(args.getString("message"));
    }
  }

  final void login(String username, String password) {
    authTask = new AuthenticationTask(this, username, password);
    authTask.execute();
  }

  final void startFacebookLogin() {
    authTask = new AuthenticationTask(this);
    authTask.execute();
  }

  /**
   * The user cancelled the sign-in in progress.
   */
  final void dismissLogin() {
    if (authTask != null) {
      authTask.cancelAuthentication();
    }
  }

  /**
   * The message shown when a sign-in fails with this result: a refused sign-in, or no answer.
   */
  static String errorMessage(ApiResult result) {
    return StringUtils.getString(ApiResult.FAILURE == result
        ? R.string.login_error_message : R.string.login_connection_error_message);
  }
}
