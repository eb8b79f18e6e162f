/*
 * Runs one game in a GameWebView, full screen. onCreateContent loads the game by the id in the
 * intent, finishing if none is found, and loadGameView adds the web view with this activity as its
 * callback. refresh then loads the game's HTML, onProgress unblocks touches once progress is above
 * zero, and onResult records submitted stats. WebView timers are paused and resumed through
 * reflection around pause, focus, restart and ad state, and timersPaused keeps these steps paired.
 * Key events are remapped through the game's key map before dispatch. onBackPressed combines
 * leaving the custom view, a two-second double-press window and a wait for stats to sync.
 */
package com.talmelio.android.arcade;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelio.android.arcade.browser.GameWebView;
import com.talmelio.android.arcade.browser.ProgressCallback;
import com.talmelio.android.arcade.browser.Refreshable;
import com.talmelio.android.arcade.browser.ResultCallback;
import com.talmelio.android.arcade.data.WebViewCacheManager;
import com.talmelio.android.arcade.data.adconfig.BuildFlag;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.message.OpcodeMessage;
import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.DeviceType;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.acra.ErrorReporter;
import org.json.JSONObject;

public class DisplayGame extends ArcadeActivity implements ResultCallback, ProgressCallback, Refreshable {
	GameWebView webView;
	ProgressBar titleProgress;
	ProgressBar spinner;
	Dialog loadingDialog;
	ProgressBar loadingSpinner;
	TextView loadingText;
	private View titleBar;
	/**
	 * Set to true when the view is created and cleared by the first onProgress above zero. While
	 * it is true, dispatchTouchEvent swallows touches.
	 */
	private boolean touchBlocked;
	ArcadeApplication application;
	private ViewGroup container;
	
	private GameRepository gameRepository;
	private UserSessionManager userSessionManager;

	/**
	 * resumeWebViewTimers does nothing unless this was set by a pause.
	 */
	private boolean timersPaused = false;
	/**
	 * Volatile because callbacks may read it off the UI thread. It is set in onCreateContent,
	 * cleared in handleAdClosed, and read by onPause and onRestart.
	 */
	volatile boolean displayingAd = false;
	/**
	 * The last value from onProgress, which stays 0 until the game reports.
	 */
	int progress = 0;
	/**
	 * The time of the last recorded back press in milliseconds. It starts at 0, so the first
	 * comparison in onBackPressed is always over 2000.
	 */
	AtomicLong backPressTime = new AtomicLong(0);
	/**
	 * The time a stats message arrived after an exit request, or 0 until then.
	 */
	AtomicLong statsReceivedTime = new AtomicLong(0);
	/**
	 * onBackPressed flips this with getAndSet, so the stats wait starts only once.
	 */
	private AtomicBoolean exitRequested = new AtomicBoolean(false);
	
	private DetailedGame game;//the game we want to display
	/**
	 * Posts delayed tasks such as SimulateClickTask and StatsWaitTask.
	 */
	Handler handler = new Handler();
	
	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		Logger.verbose("DisplayGame onCreate");
        // Makes the volume keys control the music stream while the game runs.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.display_game);
		
		container = (ViewGroup)this.findViewById(R.id.browser_container);
		titleBar = this.findViewById(R.id.browser_title_bar);
		titleProgress = (ProgressBar)titleBar.findViewById(R.id.progress_bar);
		spinner = (ProgressBar)titleBar.findViewById(R.id.progress_spinner);
		application = (ArcadeApplication)this.getApplication();
		application.getDataStore().resume();
		// With auto full screen, the title bar is hidden. Otherwise the placeholder is hidden
		// instead.
		if(application.getBuildManager().hasFlag(BuildFlag.AUTO_FULLSCREEN)){
			titleBar.setVisibility(View.GONE);
		}else{
			View filler = this.findViewById(R.id.placeholder);
			filler.setVisibility(View.GONE);
		}
		gameRepository = application.getGameManager();
		
		Intent startIntent = getIntent();
		
		// A missing extra gives id 0.
		game = gameRepository.loadGame(startIntent.getLongExtra("com.talmelio.android.kongarcade.gameId", 0));
		
		if(game == null) {
			Logger.error("Game not found, exiting DisplayGame");
			// Nothing is loaded, so webView and userSessionManager stay null. Later callbacks
			// check for null before using them.
			this.finish();
		}
		else {
			ErrorReporter.getInstance().putCustomData("LastGameDisplayed", game.getSlug());

			// The result decides whether onPause keeps the timers running and whether onRestart
			// treats the return as the ad closing.
			displayingAd = canShowConnectionAd();
			if (displayingAd) {
				Logger.info("PrerollAd: DisplayGame displayingAd=true");
			}
			loadGameView();
		}
	}
    
	/**
	 * Called when returning to DisplayGame while the preroll ad was displayed.
	 */
	private void handleAdClosed(){
		Logger.info("PrerollAd closed");
		displayingAd = false;
		resumeWebViewTimers();
	}

	/**
	 * Creates the WebView for the game and adds it to the container.
	 * @return always true
	 */
	private boolean loadGameView() {
		// The title shows the game URL with "chat.kong" replaced by "m.kong".
		String humanUrl = game.getGameUrl().replace("chat.kong", "m.kong");
		(((TextView)titleBar.findViewById(R.id.title))).setText(humanUrl);
		touchBlocked = true;
		// Besides the context, the activity fills the three later arguments. It implements
		// ResultCallback, ProgressCallback and Refreshable, whose methods are below.
		webView = new GameWebView(this, game, this, this, this);
		container.addView(webView);
		if(application.getBuildManager().hasFlag(BuildFlag.AUTO_FULLSCREEN)){
			// game loading dialog
			DialogHelper.showDialog(this, 10);		
		}
		// Dialog id 10 is built by createLoadingDialog through onCreateDialog.
		WebViewCacheManager.refreshCacheSizes();
		if(!game.isCached()){
			Logger.debug("Game is NOT cached");
		}else{
			Logger.debug("Game is cached");
			titleProgress.setVisibility(View.INVISIBLE);
		}
		// This is the only place the field is set, which is why onResume and onPause check it for
		// null.
		userSessionManager = application.getUserManager();
		game.scheduleReload();
		return true;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event passes through translateKeyEvent before normal dispatch.
		return super.dispatchKeyEvent(translateKeyEvent(event));
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.info("Activity.onWindowFocusChanged, hasFocus=" + hasFocus + ", displayingAd=" + displayingAd);
		super.onWindowFocusChanged(hasFocus);
		if(webView != null && !isFinishing()){
			if(hasFocus) {
				resumeWebViewTimers();
			}
			else if(!ConnectivityUtils.hasNativeFullScreen()) {
				new FullScreenWindowCallback(this);
			}
		}
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.info("DisplayGame.onRestart, displayingAd=" + displayingAd);
		// Coming back while an ad was shown counts as the ad being closed, which also resumes the
		// timers.
		if(displayingAd){
			handleAdClosed();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ArcadeApplication.onActivityStop(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		ArcadeApplication.showConnectionStatus(this);
		Logger.info("DisplayGame onResume, isFinishing=" + isFinishing());
        if(userSessionManager != null){
        	userSessionManager.enterGame(game);
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info("DisplayGame onPause, isFinishing=" + isFinishing() + ", displayingAd=" + displayingAd + ", progress=" + progress);
		//don't pause webView timers while an ad is displayed and the game has made no progress yet
		if(!displayingAd || progress > 0){
			pauseWebViewTimers();
		}
        if(userSessionManager != null){
        	userSessionManager.leaveGame(game);        	        	        	
        }
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean dispatched = true;
		
		try {
			// While touches are blocked, the method returns true without dispatching, so the event
			// counts as consumed. A NullPointerException during dispatch is logged and also
			// reported as dispatched.
			if(!touchBlocked) {
				dispatched = super.dispatchTouchEvent(event);
			}
		}
		catch(NullPointerException ex) {
			Logger.info("NullPointerException during touch event", ex);
		}
		
		return dispatched;
	}
	
	@Override
	protected void onDestroy() {
		Logger.info("DisplayGame onDestroy, isFinishing=" + isFinishing());
		if(this.webView != null) {
			// The steps run in order: drop the full-screen holder, detach the view from the
			// container, then destroy it.
			this.clearFullScreenHolder();
			this.container.removeAllViews();
			this.webView.destroy();
		}
		if(application != null){
			// Balances the resume() in onCreateContent.
			application.getDataStore().pause();
		}
		super.onDestroy();
	}

	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;

		switch(id) {
		case 10: // game loading dialog
			dialog = createLoadingDialog();
		    break;
		default:
			dialog = super.onCreateDialog(id, args);
		}

		return dialog;
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            Logger.info("Configuration changed: " + newConfig.toString());
    }

	
	private void displayGameHtml() {
		Logger.debug("Displaying game");
		if(webView != null){
			String gameHtml = game.buildHtml(gameRepository);
			// The live URL is the base, so relative references in the generated HTML resolve
			// against it.
			webView.loadDataWithBaseURL(game.getLiveUrl(), gameHtml,
		  	   		"text/html", "UTF-8", null);
		}else{
			Logger.warn("Can't display game!");
			// Reported to the ACRA error reporter without crashing.
			ErrorReporter.getInstance().handleSilentException(new RuntimeException("Can't display game!"));
		}
	}
	
	private Dialog createLoadingDialog() {
		Dialog dialog = new Dialog(this);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// FLAG_NOT_FOCUSABLE keeps key input with the activity while the dialog shows.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);			
		// The platform requires requestFeature to come before setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);	
		dialog.getWindow().setContentView(R.layout.game_loading_dialog);
		
		// The dialog, spinner and text are kept in fields so progress updates can change them
		// after creation.
		loadingDialog = dialog;
		loadingSpinner = (ProgressBar)dialog.findViewById(R.id.progress_spinner);
		loadingText = (TextView)dialog.findViewById(R.id.game_loading_text);
		
		return loadingDialog;
	}

	private void simulateClick(int offset){
		// The offset is the delay in milliseconds before SimulateClickTask runs.
		handler.postDelayed(new SimulateClickTask(this), offset);
	}
	
	/**
	 * Uses reflection to invoke a method on WebView
	 */
	private Object invokeWebViewMethod(String methodName){
		if(webView != null){
			try {
				Method embeddedMethod = WebView.class.getDeclaredMethod(
				methodName, new Class[] { });
				embeddedMethod.setAccessible(true);
				return embeddedMethod.invoke(webView);
			} catch (NoSuchMethodException nsme) {
				Logger.error("No such method: " + methodName, nsme);
			} catch (IllegalAccessException iae) {
				Logger.error("Illegal Access: " + methodName, iae);
			} catch (InvocationTargetException ite) {
				Logger.error("Invocation Target Exception: " + methodName, ite);
			}
		}
		return null;
	}
	
	/**
	 * Using reflection clear the flag in WebView that causes it to think we're still in full screen mode.
	 */
	private void clearFullScreenHolder(){
		if(webView != null && !ConnectivityUtils.hasNativeFullScreen()){
			try {
				Field holderField = WebView.class.getDeclaredField("mFullScreenHolder");
				holderField.setAccessible(true);				
				Dialog fullScreenHolder = (Dialog)holderField.get(webView);
				if(fullScreenHolder != null){
					Logger.debug("Clearing fullscreen holder");
					DialogHelper.dismissDialog(fullScreenHolder);
					holderField.set(webView, null);
				}
		    
			} catch (NoSuchFieldException nsfe) {
				Logger.debug("Error while clearing FullScreenHolder", nsfe);
			}catch (IllegalAccessException iae) {
				Logger.error("IllegalAccessException while clearing FullScreenHolder");
		    }catch(Throwable t){
		    	Logger.debug("Exception", t);
		    }
		}
	}
	
	@Override
	public void onResult(OpcodeMessage result) {
		// Only "stat.submit" messages are handled, and other opcodes are ignored.
		if(result.getOpcode().equals("stat.submit")){
			if (exitRequested.get()){
				Logger.debug("Stat received after exit request");
				statsReceivedTime.set(System.currentTimeMillis());
			}
			recordStats(result);	
		}
	}
	
	@Override
	public void onProgress(int progress) {
		// Stored even while finishing, so onPause's check sees the latest value.
		this.progress = progress;
		if(!this.isFinishing()){
			if(progress > 0){
				touchBlocked = false;
			}
			// runOnUiThread lets callers on other threads update the progress views.
			runOnUiThread(new ProgressUpdater(this));
		}
	}

	@Override
	public void refresh() {
		Logger.debug("Web view ready");
		displayGameHtml();
	}

	
	/**
	 * Reads the "stats" array, and each entry needs both "name" and "value". A non-numeric value
	 * becomes 0 through optLong, and empty names are skipped. For example,
	 * [{"name":"score","value":12},{"name":""}] records score=12 only.
	 */
	private void recordStats(OpcodeMessage request){
		org.json.JSONArray stats = request.getParams().optJSONArray("stats");
		if(stats != null){
			for(int i = 0; i < stats.length(); i++){
				JSONObject stat = stats.optJSONObject(i);
				if(stat != null && stat.has("name") && stat.has("value")){
					String name = stat.optString("name", null);
					long value = stat.optLong("value", 0L);
					if(StringUtils.isNotEmpty(name)){
						userSessionManager.recordStat(name, value);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns a copy of the event with the remapped key code, or the event itself if the key code is unchanged.
	 */
	private KeyEvent translateKeyEvent(KeyEvent event) {
		int newKeyCode = mapKeyCode(event);
		
		// The original event is reused when the mapping leaves the code unchanged, so a new event
		// is only built for remapped keys.
		if (newKeyCode != event.getKeyCode()) {
		        return new KeyEvent(
		                        event.getDownTime(),
		                        event.getEventTime(),
		                        event.getAction(),
		                        newKeyCode,
		                        event.getRepeatCount(),
		                        event.getMetaState(),
		                        event.getDeviceId(),
		                        event.getFlags());
		}
		
		return event;
	}
	
	/**
	 * Maps the key code of the event through the game's key map. On the Xperia Play the back key
	 * with scan code 305 is treated as key code 101 first.
	 * @param event Original KeyEvent.
	 * @return Remapped keycode, or the original keycode if there is no game.
	 */
	private int mapKeyCode(KeyEvent event) {
		int keyCode = event.getKeyCode();
		DeviceType deviceType = AppInfo.getDeviceType();
		if(deviceType == DeviceType.XPERIA_PLAY && event.getScanCode() == 305 && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			keyCode = 101;
		}
		return game != null ? game.mapKey(keyCode) : keyCode;
	}
	
	/**
	 * Gives other classes in the package access to the private key remapping.
	 */
	static KeyEvent mapKeyEvent(DisplayGame game, KeyEvent event) {
		return game.translateKeyEvent(event);
	}

	/** Redraws the game view after the given delay. */
	static void scheduleInvalidate(DisplayGame game, int delayMillis) {
		// Does nothing when no web view was created.
		if (game.webView != null) {
			game.webView.postInvalidateDelayed(delayMillis);
		}
	}

	/** The full-screen window got the focus back: the game runs again. */
	void onFullScreenWindowFocused() {
		resumeWebViewTimers();
	}

	/**
	 * Pause WebView timers, including rendering.
	 */
	final void pauseWebViewTimers(){
		if(webView != null){
			Logger.info("Pausing WebView timers");
			// timersPaused is set even if the reflective call fails, since invokeWebViewMethod
			// only logs errors.
			invokeWebViewMethod("onPause");
			timersPaused = true;
			webView.hideContent();
		}
	}
	/**
	 * Resume WebView timers if paused, including rendering.
	 */
	final void resumeWebViewTimers(){
		if(webView != null && timersPaused && !isFinishing()){
			Logger.info("Resuming WebView timers");
			invokeWebViewMethod("onResume");
			// When showContent reports true, a click is posted with no delay to bring full-screen
			// mode back.
			if(webView.showContent()){
				Logger.debug("Resuming fullscreen mode");
				simulateClick(0);
			}
			timersPaused = false;
		}		
	}
	
	@Override
	public void onBackPressed() {
		// When the custom view was showing, hiding it records the press time. If windowed back is
		// enabled or auto full screen is off, the press stops there. Otherwise windowed back is
		// off, so the check below always finishes.
		if(webView != null){
			webView.setFullScreen(false);
			if(webView.hideCustomView()){
				Logger.info("CustomView hidden via back button");
				backPressTime.set(System.currentTimeMillis());
				if(ConnectivityUtils.isWindowedBackEnabled() || !application.getBuildManager().hasFlag(BuildFlag.AUTO_FULLSCREEN)){
					Logger.info("Not exiting activity, just returning to windowed mode (auto-fullscreen disabled)");
					return;
				}else{
					Logger.info("Exiting activity due to back button press (auto-fullscreen enabled)");
				}
			}
		}
		// The same 2000 ms value sets both the double-press window and the stats wait delay.
		long DOUBLE_TAP_MILLIS = 2000;
		long lastBackPress = backPressTime.get();
		// Because backPressTime starts at 0, a first press with no custom view always finishes.
		// For example, if a press at t=0 hid the custom view and returned, a press at t=1500 with
		// windowed back enabled reaches the branch below. There it waits for stats, or does
		// nothing if the game has no stats or a wait already started.
		if(!ConnectivityUtils.isWindowedBackEnabled() || System.currentTimeMillis() - lastBackPress > DOUBLE_TAP_MILLIS){
			//exit unless this press came within DOUBLE_TAP_MILLIS of the last recorded one
			finish();
		}else if(game.hasStatistics() && !exitRequested.getAndSet(true)){
			//wait for stats to sync on the first exit request
			Toast.makeText(this, "Waiting for statistic progress to sync...", Toast.LENGTH_SHORT).show();
			if(webView != null){
				webView.setVisibility(View.GONE);
			}
			if(spinner != null){
				spinner.setVisibility(View.VISIBLE);
			}
			// Resets the window, so a press within the next 2000 ms again falls into this branch
			// instead of finishing.
			backPressTime.set(System.currentTimeMillis());
			handler.postDelayed(new StatsWaitTask(this), DOUBLE_TAP_MILLIS);
		}
	}
}
