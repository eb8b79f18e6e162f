/*
 * Shows one web page inside the layout's TalmelioWebView. onCreate builds the address from the
 * configured host and the "path" intent extra, unless that extra is already an absolute http or
 * https address. It then loads the page and, when the "signup" extra is set, tries to embed a
 * title bar through reflection. The lifecycle callbacks pass the activity to static hooks on
 * ArcadeApplication. Dialogs are built lazily by id in onCreateDialog, and the authentication
 * dialog is refocused with a visible keyboard each time onPrepareDialog shows it.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talmelio.android.arcade.browser.TalmelioWebView;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Browse extends Activity {

	/**
	 * The full address that was loaded. It is set only when initialization in onCreate succeeds,
	 * so getPath returns null before that or after a failed start.
	 */
	private String path;
	
	TalmelioWebView webView;
	ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When this returns false, no setup happens and webView and progressBar stay null. This is
		// why attachEmbeddedTitleBar and onDestroy check webView.
		if(ArcadeApplication.ensureInitialized(this)) {		
			setContentView(R.layout.browser);
			
			String host = ArcadeConfig.getInstance().getHost();
			// The base for relative paths, which always uses plain http.
			String url = "http://" + host;
	
			webView = (TalmelioWebView) findViewById(R.id.webview);
			// The "external" extra defaults to false when absent.
			webView.setAllLinksExternal(this.getIntent().getBooleanExtra("external", false));
			
			webView.setWebChromeClient(new BrowseChromeClient(this));
			
			String path = this.getIntent().getStringExtra("path");
			if(path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
				this.path = path;
			}
			else {
				this.path = url + path;
			}
	
			webView.loadUrl(this.path);
			
			if(getIntent().getBooleanExtra("signup", false)) {
				attachEmbeddedTitleBar(getLayoutInflater().inflate(R.layout.embedded_titlebar, null));
				findViewById(R.id.talmelio_arcade_header).setVisibility(View.GONE);
	
				// This looks in the web view's own hierarchy, so it finds the header only if
				// embedding the title bar succeeded. Otherwise it is null and no listener is set.
				View title = webView.findViewById(R.id.talmelio_arcade_header);
				if(title != null) {
					title.setOnClickListener(new BrowseHomeClickListener(this));
				}
	
			}

			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			// The bar is determinate on a 0 to 100 scale.
			progressBar.setIndeterminate(false);
			progressBar.setMax(100);
		}
	}

	/**
	 * Calls WebView's declared setEmbeddedTitleBar(View) by reflection. If the method is missing
	 * or the call fails, the error is logged and the page shows without the embedded bar.
	 */
	private void attachEmbeddedTitleBar(View title) {
		if(webView != null) {
			try {
				Method embeddedMethod = WebView.class.getDeclaredMethod(
				"setEmbeddedTitleBar", new Class[] {View.class});
				// Allows the call even when the method is not publicly accessible.
				embeddedMethod.setAccessible(true);
				embeddedMethod.invoke(webView, title);
			
		} catch (NoSuchMethodException nsme) {
			   Logger.error("No such method: ", nsme);
		} catch (IllegalAccessException iae) {
			   Logger.error("Illegal Access: ", iae);
		} catch (InvocationTargetException ite) {
			   Logger.error("Invocation Target Exception: ", ite);
		}

		}
	}
	
	public String getPath() {
		return this.path; 
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		ArcadeApplication.onActivityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		ArcadeApplication.showConnectionStatus(this);
	}
	
	/**
	 * Reads the "redirect" extra, which is false when absent.
	 */
	public boolean isRedirect() {
		return this.getIntent().getBooleanExtra("redirect", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);		
		ArcadeApplication.reloadIfInvalid(this, hasFocus);
	}


	@Override
	protected void onStop() {
		super.onStop();
		
		ArcadeApplication.onActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		// webView is null when initialization failed in onCreate.
		if(webView != null) {
			webView.destroy();
		}

		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		
		// Unknown ids go to the superclass, which for the platform Activity returns null.
		switch(id) {
		case 11: // authentication dialog
			dialog = createAuthDialog();
			break;
		case 12: // page load failed
			dialog = createLoadFailedDialog();
			break;
		case 27: // activity failed
			dialog = createActivityFailedDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}

		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		
		// Created dialogs are reused, and onPrepareDialog runs on every show, so only the auth
		// dialog needs setup repeated here.
		switch(id) {
		case 11: // authentication dialog
			configureAuthDialog(dialog);
			break;
		default:
		}
	}

	/**
	 * The dialog is not cancelable, so it closes only through OK, and BrowseDismissListener reacts
	 * to that dismissal. createActivityFailedDialog differs only in its texts and its dismiss
	 * listener class.
	 */
	private Dialog createLoadFailedDialog() {
		Dialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.page_load_failed_title)
			.setIcon(R.drawable.dialog_icon_default)
			.setMessage(R.string.page_load_failed_message)
			.setCancelable(false)
			.setPositiveButton(R.string.ok_button, null)
			.create();
		
		dialog.setOnDismissListener(new BrowseDismissListener(this));
		
		return dialog;
	}
	
	private Dialog createActivityFailedDialog() {
		Dialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.activity_failed_title)
			.setIcon(R.drawable.dialog_icon_default)
			.setMessage(R.string.activity_failed_message)
			.setCancelable(false)
			.setPositiveButton(R.string.ok_button, null)
			.create();
		
		dialog.setOnDismissListener(new BrowseDialogDismissListener(this));
		
		return dialog;
	}

	private Dialog createAuthDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		// The inflated fields view is handed to HttpAuthDialogListener so the OK handler can read
		// what was typed. Cancel and a back-key cancel get separate listeners.
		View textFields = factory.inflate(R.layout.http_authentication, null);

		return new AlertDialog.Builder(this)
			.setTitle("Basic Auth Required")
			.setIcon(R.drawable.dialog_icon_exclamation)
			.setView(textFields)
			.setPositiveButton(R.string.ok_button, new HttpAuthDialogListener(this, textFields))
			.setNegativeButton(R.string.cancel_button, new BrowseOkClickListener(this))
			.setOnCancelListener(new BrowseCancelListener(this))
			.create();
	}
	
	private void configureAuthDialog(Dialog dialog) {
		// Asks for the soft keyboard to show when the dialog window appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		// Relies on the http_authentication layout containing username_edit.
		View textField = dialog.findViewById(R.id.username_edit);
		textField.requestFocus();
	}

}
