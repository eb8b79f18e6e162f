package com.talmelio.android.arcade.data.manifest;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.adconfig.BuildTag;
import com.talmelio.android.arcade.data.adconfig.BuildVariant;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.arcade.notifications.NewGamesAlert;
import com.talmelio.android.arcade.notifications.UpdateAvailableAlert;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;

/**
 * Runnable task for fetching updates from the server.  Checks for updates to
 * the manifest, application, and configuration.  Also checks for changes to
 * the current build tag as determined by the server.
 *
 */
public class ManifestUpdateTask implements Runnable {

	/** Set while an update task is running. We only allow one to run at a time */
	private static final AtomicBoolean running = new AtomicBoolean(false);

	/** Reference to the main application */
	private final ArcadeApplication application;

	/**
	 * Create a new manifest fetching object. To retain minimal references to
	 * the Android context, we only store a reference to the main application object.
	 */
	public ManifestUpdateTask(Context context) {
		application = (ArcadeApplication)context.getApplicationContext();
	}

	/**
	 * Fetch the app and config updates and the current manifest updates.
	 */
	@Override
	public void run() {
		if(running.compareAndSet(false, true)) {
			Logger.debug("ManifestUpdateTask running: " + new Date());
			try {
				
				final String deviceId = AppInfo.getDeviceId();
				
				
				final StringBuilder url = new StringBuilder("/mobile_app_manifests.json");
				url.append("?arcade_build_tag=");
				url.append(StringUtils.urlEncode(application.getBuildManager().getTag().name()));
				url.append("&");
				url.append(AppInfo.getDeviceQueryString());
				
				if(StringUtils.isNotEmpty(deviceId)) {
					url.append("&mobile_device_id=").append(deviceId);
				}
				
				final String phoneNumber = AppInfo.getPhoneNumber();
				if(StringUtils.isNotEmpty(phoneNumber)) {
					url.append("&phone_number=").append(StringUtils.encode(phoneNumber));
				}
				
				Logger.debug("Requesting application info");
				ApiResponse result = ApiClient.getInstance().get(url.toString());
				
				
				if(result.isSuccessful()) {

					org.json.JSONObject body = result.getJsonObject();
					
					if(body == null || !body.has("version") || !body.has("url")) {
						Logger.warn("Failed to fetch latest manifest version: JSON parsing failed");
					} else {
						// Process any tag updates
						final String buildTag = body.optString("arcade_build_tag", null);
						if(StringUtils.isNotBlank(buildTag)) {
							Logger.debug("Server informed us that our build should be tagged " + buildTag);
							BuildVariant.storeBuildStamp(application, BuildTag.fromTag(buildTag));
							application.initGameDataServices();
						}
						
						final int latestVersion = body.optInt("version", 0);
						String manifestUrl;
						final String baseUrl = "http://" + ArcadeConfig.getInstance().getHost();
						boolean targetSmile = false;
						boolean overwrite = false;
						if(body.has("smile_url")) {
							targetSmile = true;
							manifestUrl = body.optString("smile_url", baseUrl + "/mobile_app_manifests/" + latestVersion + ".smile.gz");
						} else {
							manifestUrl = body.optString("url", baseUrl + "/mobile_app_manifests/" + latestVersion + ".json.gz");
						}

						int newVersion = latestVersion;
						if(ArcadeConfig.getInstance().getManifestOverride() > 0) {
							overwrite = true;
							newVersion = ArcadeConfig.getInstance().getManifestOverride();
							targetSmile = true;
							Logger.warn("using adming manifest override: " + newVersion);
							manifestUrl = baseUrl + "/assets/mobile_app_manifests/" + newVersion + ".smile.gz";
						}
						
						final int downloadedVersion = getDownloadedVersion(targetSmile);
						Logger.debug("Latest manifest version is: " + newVersion + ", latest downloaded version is: " + downloadedVersion + ", smile=" + targetSmile);
						
						// Store the latest app version info
						final org.json.JSONObject app = body.optJSONObject("app");
						if(app != null) {
							application.setLatestVersion(app.optString("download_url"),
										               app.optBoolean("update_available"),
										               app.optBoolean("update_required"),
										               app.optString("version_description"),
										               app.optInt("latest_version"));
						}
						
						
						org.json.JSONObject localSettings = body.optJSONObject("config");
						ArcadeConfig.apply(localSettings);

						showUpdateAlert();
						
						if(newVersion > downloadedVersion || (overwrite && downloadedVersion != newVersion)) {
							Logger.debug("Updating game manifest");
							downloadGameList(newVersion, manifestUrl, targetSmile);
						} else {
							Logger.debug("Current manifest is up to date");
						}
					}
				} else {
					Logger.warn("Failed to fetch latest manifest version: HTTP Error");
				}
			} catch(Throwable e) {
				Logger.debug("Exception while updating manifest", e);
			} finally {
				Logger.debug("ManifestUpdateTask completed");
				running.set(false);
			}
		} else {
			Logger.debug("UpdateManifestTask already running, skipping");
		}
	}

	/**
	 * Get the version of the current manifest, which may be
	 * the bundled manifest or a file that has been downloaded
	 * @return Version of the current manifest
	 */
	private int getDownloadedVersion(boolean smile) {
		final int bundledVersion = application.getBundledManifestVersion();
		final String key = smile ? "downloaded_smile_manifest_version" : "downloaded_manifest_version";
		int version = bundledVersion;
		
		if(FileUtils.exists(FileUtils.getInternalPath("all_games.smile.gz"))) {
			version = application.getPreferences().getInt(key, bundledVersion);
			if(version <= bundledVersion) { // remote version hasn't downloaded, or is older than the bundled file, fix it
				saveDownloadedVersion(bundledVersion, smile);
				version = bundledVersion;
			}
		} else {
			application.getPreferences().edit().remove(key).commit();
		}
		return version;
	}
	
	/** Store the value of the last successfully downloaded manifest */
	private void saveDownloadedVersion(int version, boolean smile) {
		final String key = smile ? "downloaded_smile_manifest_version" : "downloaded_manifest_version";
		application.getPreferences().edit().putInt(key, version).commit();
	}

	/**
	 * Downloads the game list, creates notifications and updates the version
	 * number if successful.
	 *
	 * @param version Version of the manifest being downloaded
	 * @param url URL to download the manifest from
	 * @param smile if true, this is a smile file
	 */
	private void downloadGameList(int version, String url, boolean smile) {
		Logger.debug("Attempting to update game list from " + url + " : smile=" + smile);
		final String filename = smile ? "all_games.smile.tmp.gz" : "all_games.json.tmp.gz";
		final String path = FileUtils.getInternalPath(filename);
		
		if(FileUtils.downloadFile(url, path).isSuccessful()) {
			final ManifestSummary summary = parseManifestFile(path, version);
			
			if(summary != null) {
				// we don't need to check the version since parseManfiestFile()
				// enforces that requirement and will return null if the versions
				// don't match
				saveDownloadedVersion(version, smile);
				
				// Notification alert
				createGameAlerts(summary);
				
				application.replaceGamesFile(path);
				Logger.debug("Game list successfully downloaded");
				
			} else {
				Logger.warn("Invalid manifest downloaded");
				FileUtils.delete(path);
			}
		} else {
			Logger.warn("Failed to fetch game list: HTTP Error");
		}
	}

	/**
	 * Parse a manifest, returning a simple summary object with its version
	 * and its numbers of games and badges.
	 *
	 * If the manifest verson indicated in the manifest doesn't match the
	 * expected version (version parameter) the manifest is discarded.
	 */
	private ManifestSummary parseManifestFile(String path, int version) {

		JsonFactory factory =
			path.endsWith("smile.tmp.gz") ? new org.codehaus.jackson.smile.SmileFactory() : new JsonFactory();

		JsonParser parser = null;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(path);
			inputStream = FileUtils.buffered(new GZIPInputStream(inputStream));
			parser = factory.createJsonParser(inputStream);
			
			ManifestSummary summary = new ManifestSummary(parser);

			if(summary.version == version) {
				return summary;
			} else {
				return null;
			}
		} catch(IOException e) {
			Logger.debug("IOException parsing manifest", e);

		} catch(NullPointerException e) {
			Logger.debug("NPE while parsing manifest", e);

		} catch(Exception e) {
			Logger.debug("Unhandled exception parsing manifest", e);

		} finally {
			FileUtils.closeQuietly(inputStream);
		}
		
		return null;
	}
	
	/**
	 * Creates an update available alert if there is an update available
	 */
	private void showUpdateAlert() {
		if(!application.isUpdateAvailable()) {
			Logger.verbose("No update available.");
			return;
		}
		
		if(!application.isShowingUpdateBanner()) {
			Logger.verbose("Update nag already shown, not creating an alert");
			return;
		}
		
		Logger.verbose("creating update available alert");
		new UpdateAvailableAlert(application).show();
	}
		
	/**
	 * Creates an alert of any new games that were found
	 * @param summary Summary of the downloaded games manifest, compared to the local database
	 */
	private void createGameAlerts(ManifestSummary summary) {
		final int oldGameCount, oldBadgeCount;
		
		if(summary.isSilent) {
			Logger.debug("Silent manifest. Not creating alerts");
			return;
		}
		
		if(!application.areNotificationsEnabled()) {
			Logger.debug("Notifications disabled. Not creating alerts");
			return;
		}
		
		final int gameCount = summary.gameCount;
		final int badgeCount = summary.badgeCount;
		
		oldGameCount = DatabaseProvider.countRows("games");
		oldBadgeCount = DatabaseProvider.countRows("badges");
		Logger.debug("Game count: " + oldGameCount + "->" + gameCount + ", badge count: " + oldBadgeCount + "->" + badgeCount);

		// Need to have already updated the game list before hand
		if(oldBadgeCount == 0 || oldGameCount == 0) {
			Logger.verbose("Previous Game/Badge count was 0, not creating a notification");
			return;
		}

		final int newGameCount = gameCount - oldGameCount;
		final int newBadgeCount = badgeCount - oldBadgeCount;
		
		if(newGameCount > 0 || newBadgeCount > 0) {
			final long now = new Date().getTime();
			final SharedPreferences prefs = application.getPreferences();
			final long lastNotification = prefs.getLong("last_new_game_notification", 0);
			
			
			final long firstLaunch = application.getFirstLaunchDate().getTime();
			Logger.verbose("Time since first launch: " + (now - firstLaunch) / 1000 + " seconds");
			
			// 6 hours
			if( (now - firstLaunch) < 21600000L) {
				Logger.debug("Not showing new games alert, app has not been installed long enough");
			// 3 days
			} else	if(!ArcadeConfig.getInstance().isNotificationThrottled() || (now - lastNotification) >= 259200000L) {
				prefs.edit().putLong("last_new_game_notification", now).commit();
				Logger.debug("Showing new games alert (now: " + new Date(now) + ", last: " + new Date(lastNotification) + ")");
				new NewGamesAlert(application, newGameCount, newBadgeCount).show();
			} else {
				Logger.debug("Skipping new game notification, not enough time has passed");
			}
		}
	}
}
