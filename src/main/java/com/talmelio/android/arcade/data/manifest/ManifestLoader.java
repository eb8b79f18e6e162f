package com.talmelio.android.arcade.data.manifest;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.filter.BasicGame;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.filter.AndroidGameInfo;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.arcade.database.MainDatabaseOpenHelper;
import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ManifestLoader {
	private int manifestVersion = -1;
	private int gamesCount = 0;
	private int gamesParsed = 0;
	
	private String as2ApiUrl = null;
	private String as3ApiUrl = null;

	/**
	 * Integer representing the version number of the current manifest.
	 * This value is used to avoid reloading games when the manifest
	 * is not newer than the currently loaded data.
	 */
	private final int currentManifestVersion;

	/**
	 * Whether or not to reload the manifest even if its version is not
	 * newer than the current manifest version.
	 */
	private final boolean reloadCurrent;

	/**  Reference to the main application */
	private ArcadeApplication application;
	
	private final ContentValues gameValues = new ContentValues();
	private final SQLiteDatabase database;
	
	/** Fully qualified path of where to load the games manifest from. */
	private final String manifestPath;

	/** Listener for loading progress. May be null. */
	private final ManifestProgressListener progressListener;

	private GameRepository repository;
	private boolean manifestUpdated = false;
	
	private LinkedList gameIds = new LinkedList();
	private LinkedList statistics = new LinkedList();
	private LinkedList badges = new LinkedList();
	


	/**
	 * Creates a new manifest parser object to parse games manifest files
	 * and load them into the database.
	 * @param manifestPath Fully qualified path of the manifest file.
	 * @param application Reference to the main application. This is used
	 *                     to retrieve the current version of the manifest
	 *                     stored in the database.
	 * @param reloadCurrent Whether or not to cause a reload of all game info
	 *                      if the version indicated by the manifest is not
	 *                      newer than the currently loaded data.
	 * @param progressListener Listener for progress callbacks during manifest
	 *                         parsing. May be null.
	 */
	public ManifestLoader(String manifestPath,
	                      ArcadeApplication application,
	                      boolean reloadCurrent,
	                      ManifestProgressListener progressListener) {
		this.application = application;
		this.manifestPath = manifestPath;
		database = DatabaseProvider.getDatabase();
	
		this.currentManifestVersion = application.getDatabaseManifestVersion();
		this.reloadCurrent = reloadCurrent;
		this.progressListener = progressListener;
	}

	/**
	 * Load the games manifest into the database.
	 * @return The new game repository, or null if the manifest was not loaded.
	 */
	public GameRepository loadManifest() {
		
		GameRepository repo = null;

		if(FileUtils.exists(manifestPath)) {
			Logger.debug("Parsing game manifest, reloadCurrent=" + reloadCurrent);
			
			database.beginTransaction();
			BufferedInputStream inputStream = null;
			try {
				repository = new GameRepository(false);
				
				
				inputStream = new BufferedInputStream(new GZIPInputStream(
											new FileInputStream(manifestPath),
											65536)); 
				if(inputStream != null) {

					JsonFactory factory;

					if(manifestPath.endsWith("smile.gz")) {
						factory = new org.codehaus.jackson.smile.SmileFactory();
					} else {
						factory = new JsonFactory();
					}
					JsonParser parser = factory.createJsonParser(inputStream);

					if(parser != null) {
						
						// Delete the stored games, statistics and badges, except those
						// of the game ids loaded here.
						List currentGames = AndroidGameInfo.loadGameIds(database);
						String where = null;
						if(currentGames.size() > 0) {
							where = "game_id NOT IN (" + TextUtils.join(",", currentGames.toArray(new Long[currentGames.size()])) + ")";
						}
						database.delete("games", where, null);
						database.delete("statistics", where, null);
						database.delete("badges", where, null);

						parseManifest(parser);
						
						// If the version and the API endpoints were read and all games were parsed, update the database
						if(manifestVersion >= 0 && StringUtils.isNotEmpty(as2ApiUrl) && StringUtils.isNotEmpty(as3ApiUrl) && gamesParsed == gamesCount) {
							ContentValues versionValues = new ContentValues();
							versionValues.put("version", manifestVersion);
							versionValues.put("as2_api_url", as2ApiUrl);
							versionValues.put("as3_api_url", as3ApiUrl);
							repository.setManifestVersion(manifestVersion);
							repository.rebuildCategories();
							database.update("manifests", versionValues, "manifest_id=?", new String[] {"1"});
							
							if(currentGames.size() > 0) {
								repository = new GameRepository(true);
							}
							
							database.setTransactionSuccessful();
							manifestUpdated = true;
							MainDatabaseOpenHelper.clearDirtyFlag(application);
							repo = repository;
						}
					}
				}
			} catch(JsonParseException e) {
				Logger.warn("JsonParseException", e);
			} catch(ClassCastException e) {
				Logger.warn("ClassCastException", e);
			} catch(IOException e) {
				Logger.warn("IOException", e);
			} catch(ManifestVersionException e) {
				Logger.debug("Manifest update not required, skipping");
			} catch(NullPointerException e) {
				Logger.verbose("NullPointerException", e);
			} finally {
				database.endTransaction();
				FileUtils.closeQuietly(inputStream);
			}
		} 
		
		return repo;
	}

	private void parseManifest(JsonParser parser) throws ManifestVersionException, IOException {
		
		
		if(parser.nextToken() != JsonToken.START_OBJECT) {
			throw new IOException("JSON object needs to start with START_OBJECT token");
		}
		
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			
			final String name = parser.getCurrentName();
			parser.nextToken();

			if(name.equals("version")) {
				manifestVersion = parser.getIntValue();
					
				Logger.verbose("Version in manifest: " + manifestVersion +
				         ", currentManifestVersion: " + currentManifestVersion +
				         ", reloadCurrent=" + reloadCurrent);
				
				if(reloadCurrent || (manifestVersion > currentManifestVersion)) {
					// Newer version or forced reload, keep parsing
					
				} else {
					throw new ManifestVersionException();
				}
			} else if (name.equals("as2_api_url")) {
				as2ApiUrl = parser.getText();
			} else if (name.equals("as3_api_url")) {
				as3ApiUrl = parser.getText();
			} else if(name.equals("games_count")) {
				gamesCount = parser.getIntValue();
			} else if(name.equals("games")) {
				parseGames(parser);
			} else {
				parser.skipChildren();
			}
		}
	}

	private void parseGames(JsonParser parser) throws IOException {

		if(parser.getCurrentToken() != JsonToken.START_ARRAY) {
			throw new IOException("Games array needs to start with START_ARRAY token");
		}

		while(true) {
			if(parser.nextToken() != JsonToken.END_ARRAY) {
				DetailedGame game = new DetailedGame(repository, parser);
				
				// Only store games whose platform requirements are met
				if(AppInfo.meetsRequirements(game.getRequirements())) {
					game.insertGame(database);
					gameValues.clear();
					++gamesParsed;
					gameIds.add(game.getGameId());
					statistics.addAll(game.getStatisticIds());
					badges.addAll(game.getBadgeIds());
					
					repository.addGame(new BasicGame(game));
					
				} else { //substract one from the count if the game didn't meet the requirements
					gamesCount--;
				}
				
				if(progressListener	!= null && gamesCount > 0) {
					if(gamesParsed % 10 == 0 || gamesParsed >= gamesCount) {
						progressListener.onProgress(gamesParsed, gamesCount);
					}
				}

			} else {
				break;
			}
		}
	}
}
