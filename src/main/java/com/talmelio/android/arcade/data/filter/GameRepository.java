package com.talmelio.android.arcade.data.filter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserGameData;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the local games in a Vector and provides filtering, category counts and lookups over them.
 */
public class GameRepository {
    /**
     * Primary games cache, backed by a Vector.
     */
    protected final Vector games = new Vector(600, 50);
    /**
     * All categories that exist in the current repository.
     */
    protected final LinkedHashSet categories = new LinkedHashSet(30);

    /**
     * Manifest version, read from the database.
     */
    protected final AtomicInteger manifestVersion = new AtomicInteger(0);

    private volatile User userData;
    /**
     * Set once markReady() has been called.
     */
    private volatile boolean ready = false;

    /**
     * Database the games and user data are read from.
     */
    protected final SQLiteDatabase database;

    /**
     * @param loadGames Whether to load the games from the database first.
     */
    public GameRepository(final boolean loadGames) {
        database = DatabaseProvider.getDatabase();

        if (loadGames) {
            loadFromDatabase();
        }
        rebuildCategories();
    }

    /**
     * Applies a filter against the given collection.
     * @param c Collection which will be modified to contain only matching elements.
     * @param filter Test for objects to be kept.
     * @return true if elements were removed.
     */
    public static boolean removeRejected(Collection c, GameFilter filter) {
        boolean modified = false;
        if (filter != null) {
            for (Iterator i = c.iterator(); i.hasNext(); ) {
                if (!filter.accepts((Game) i.next())) {
                    i.remove();
                    modified = true;
                }
            }
        }
        return modified;
    }

    /**
     * Determines the number of items in a collection that match the given filter.
     *
     * @param items the source collection.
     * @param filter The test to apply.
     * @return the number of elements matching the filter.
     */
    public static int countMatching(Collection items, GameFilter filter) {
        int result = 0;
        if (filter != null) {
            for (Iterator i = items.iterator(); i.hasNext(); ) {
                if (filter.accepts((Game) i.next())) ++result;
            }
        }
        return result;
    }

    /**
     * Truncates the given collection to the specified size. Limit of -1 will leave collection intact.
     * @param c The collection to trim down.
     * @param limit Maximum number of items to allow in the collection.
     * @return true if the collection was modified; false otherwise
     */
    public static boolean truncate(Collection c, int limit) {
        boolean modified = false;
        if (limit != -1 && c.size() > limit) {
            modified = true;

            //  removes every element past the limit through the iterator
            int size = 0;
            for (Iterator i = c.iterator(); i.hasNext(); ) {
                ++size;
                i.next();
                if (size > limit) {
                    i.remove();
                }
            }
        }
        return modified;
    }

    /**
     * Sets the known version of the repository.
     */
    public void setManifestVersion(int value) {
        manifestVersion.set(value);
    }

    public void addGame(Game g) {
        games.add(g);
    }

    /**
     * Straightforward requester for games.
     * @return all games managed by this instance.
     */

    public Collection getAllGames() {
        return filterGames(null);
    }

    public boolean hasFavorites() {
        for (Game game : (Vector<Game>) games) {
            if (game.isOffline()) return true;
        }
        return false;
    }

    public List getFavoriteIds() {
        List result = new LinkedList();
        for (Game game : (Vector<Game>) games) {
            if (game.isOffline()) result.add(game.getGameId());
        }
        return result;
    }

    public Collection getCategoryCounts() {
        Collection cats = getCategories();
        LinkedHashMap counts = new LinkedHashMap(cats.size());
        for (Iterator ci = cats.iterator(); ci.hasNext();) {
            String key = (String) ci.next();
            counts.put(key, new CategoryCount(key));
        }

        for (Iterator i = games.iterator(); i.hasNext();) {
            Game game = (Game) i.next();
            ((CategoryCount) counts.get(game.getCategory())).increment();
            ((CategoryCount) counts.get("All Games")).increment();
            if (game.isEnabled()) {
                ((CategoryCount) counts.get("My Favorites")).increment();
            }
            if (game.isPaid()) {
                ((CategoryCount) counts.get("Staff Favorites")).increment();
            }
        }

        Collection challenges = getChallenges();
        ((CategoryCount) counts.get("Challenges")).setCount(challenges.size());

        for (Iterator ni = cats.iterator(); ni.hasNext();) {
            String name = (String) ni.next();
            if (((CategoryCount) counts.get(name)).getCount() == 0) {
                counts.remove(name);
            }
        }
        return counts.values();
    }

    public boolean hasRatedGames() {
        for (Game game : (Vector<Game>) games) if (!game.hasUserRating() && game.getGameplays() > 0) return true;
        return false;
    }

    /**
     * Returns all games matching the given filter.
     * @param filter The filter condition to test.
     * @return The list of games in this repository that match the given rule.
     */

    public List filterGames(GameFilter filter) {
        List result = new ArrayList(200);
        for (Iterator i = games.iterator(); i.hasNext();) {
            Game game = (Game) i.next();
            if (filter != null && !filter.accepts(game)) continue;
            result.add(game);
        }
        return result;
    }

    public Collection getCategories() {
        synchronized (categories) {
            return (Collection) categories.clone();
        }
    }

    public String getCategoryTitle(String slug) {
        for (int i = 0; i < DetailedGame.categoryNames.length; i++) {
            if (DetailedGame.categoryNames[i].equals(slug)) {
                slug = StringUtils.getString(DetailedGame.categoryStringIds[i]);
                break;
            }
        }
        return slug;
    }

    public DetailedGame loadOrBuildGame(long gameId) {
        
        DetailedGame result;
        Game bg = findGame(gameId);

        if (bg == null) {
            // Game not in my repository, so build it from the manifest
            Logger.debug("building game from manifest for: " + gameId);
            result = DetailedGame.fetchManifestById(gameId, this, null);

        } else {
            // Game is in my repository, so check for updates and load the DetailedGame object
            Logger.debug("loading game and checking for update for: " + gameId);
            result = loadGame(bg.getGameId());
            if (result != null) {
                result.checkForUpdates();
            }
        }
        return result;
    }

    public Game findGameByUri(Uri uri, boolean checkServer) {
        if (uri == null) return null;

        List segments = uri.getPathSegments();

        if (segments.size() != 3 && !(matchesFourthSegment(segments, "share_mobile_badge") ||
                matchesFourthSegment(segments, "share_mobile_challenge"))) {
            return null;
        }

        String pathRoot = (String) segments.get(0);
        String userId = (String) segments.get(1);
        String gameUrl = (String) segments.get(2);

        if ("games".equals(pathRoot)) {
            for (Game game : (Vector<Game>) games) {
                if (gameUrl.equalsIgnoreCase(game.getSlug()) &&
                    userId.equalsIgnoreCase(game.getDeveloper())) {
                    return game;
                }
            }

            if (checkServer) {
                Logger.verbose("Checking server for: " + uri);
                return DetailedGame.fetchFullManifest(userId, gameUrl, this);
            }
        }

        return null;
    }
    
    public boolean matchesFourthSegment(List segments, String value) {
        return (segments != null) && segments.size() == 4 && ((String) segments.get(3)).equals(value);
    }

    public int getManifestVersion() {
        return manifestVersion.get();
    }

    public void rebuildCategories() {
        List tmp = new ArrayList(20);
        for (Iterator i = games.iterator(); i.hasNext();) {
            Game game = (Game) i.next();
            tmp.add(game.getCategory());
        }
        Collections.sort(tmp);

        // Insert the special category names
        for (int i = 0; i < DetailedGame.categoryNames.length; i++) {
            tmp.add(i, DetailedGame.categoryNames[i]);
        }

        synchronized (categories) {
            categories.clear();
            categories.addAll(tmp);
        }
    }

    protected void loadFromDatabase() {
        try {
            database.beginTransaction();

            games.clear();
            int pageSize = 100;

            int rowCount = DatabaseProvider.countRows("games");
            int pageCount = rowCount / pageSize;

            for (int i = 0; i <= pageCount; i++) {
                Cursor cursor = null;
                try {
                    cursor = queryGamePage(i);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {

                        BasicGame g = new BasicGame(cursor);
                        games.add(g);

                        cursor.moveToNext();
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

            Cursor cursor = null;
            try {
                // Retrieve the manifest version
                cursor = database.query("manifests", null,
                        "manifest_id=?",
                        new String[]{"1"}, null, null, null);
                cursor.moveToFirst();
                manifestVersion.set(cursor.getInt(cursor.getColumnIndex("version")));
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Loads one page of games from the local database.
     * @param page the page of results to be retrieved (0-based index)
     * @return a Cursor pointing to a set of games
     */
    private Cursor queryGamePage(int page) {
        int pageSize = 100;

        int start = pageSize * page;
        int count = pageSize;
        return database.query("games", null, null, null, null, null, null,
                String.valueOf(start) + "," + String.valueOf(count));
    }

    public synchronized void reloadUserData(User u) {
        Logger.debug("Reloading user game data");
        userData = u;
        Map idMap = new HashMap();

        Cursor c = null;
        try {
            c = database.query("user_game_data", null,
                    "user_id=?",
                    new String[]{String.valueOf(u.getId())}, null, null, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                UserGameData data = new UserGameData(c);
                idMap.put(data.getGameId(), data);
                c.moveToNext();
            }
        } finally {
            if (c != null) c.close();
        }

        for (Iterator i = games.iterator(); i.hasNext();) {
            Game g = (Game) i.next();
            g.setDataStore((UserGameData) idMap.get(g.getGameId()));
        }
    }

    /**
     * Flushes out the cache directories.
     */
    public synchronized void clearCaches() {
        FileUtils.deleteRecursively(FileUtils.getDataDirectory());
        FileUtils.deleteRecursively(FileUtils.getCacheDirectory());
    }

    public void syncFavorites(org.json.JSONArray favorites) {
        if (favorites != null) {
            Set ids = new LinkedHashSet();
            for (int i = 0; i < favorites.length(); ++i) {

                org.json.JSONObject o = favorites.optJSONObject(i);

                if (o != null) {
                    long gameId = o.optLong("game_id");
                    long favoriteId = o.optLong("");

                    ids.add(favoriteId);
                    updateUserGameValue(gameId, favoriteId);
                }
            }

            // clear favorites that are no longer in the received list
            for (Iterator i = getAllGames().iterator(); i.hasNext();) {
                Game game = (Game)i.next();
                UserGameData data = game.getDataStore(false);
                if (data != null && !ids.contains(data.getFavoriteId())) {
                    data.clearFavorite();
                }
            }

            Logger.debug("User has " + favorites.length() + " favorites");
        }
    }

    private void updateUserGameValue(long gameId, long favoriteId) {
        Game g = findGame(gameId);
        if (g != null && favoriteId > 0) {
            g.getDataStore(true).setFavoriteId(favoriteId);
        }
    }

    public DetailedGame loadGame(long gameId) {
        Game found = null, tmp = null;
        DetailedGame g = null;
        for (Iterator i = games.iterator(); i.hasNext();) {
            tmp = (Game) i.next();
            if (gameId == tmp.getGameId()) found = tmp;
        }
        if (found != null) {
            SQLiteDatabase db = DatabaseProvider.getDatabase();
            Cursor cursor = db.query("games", null,
                    "game_id=?",
                    new String[]{String.valueOf(gameId)}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    g = new DetailedGame(this, db, cursor);
                    g.setDataStore(found.getDataStore(false));
                    return g;
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return g;
    }

    public Game findGame(long gameId) {
        for (Iterator i = games.iterator(); i.hasNext();) {
            Game g = (Game) i.next();
            if (g.getGameId() == gameId) return g;
        }
        return null;
    }

    /**
     * Loads the badges for a collection of badge ids.
     * @param ids The collection of badge ids to look up.
     * @return The set built by Badge.loadByIds.
     */
    public Set getBadges(Collection ids) {
        return Badge.loadByIds(this, ids);
    }

    /**
     * @param badgeId The badge id to load.
     * @return The Badge loaded for this badge id.
     */
    public Badge getBadge(long badgeId) {
        return Badge.loadById(this, badgeId);
    }

    /**
     * @return The collection returned by Badge.loadAll.
     */
    public Collection getAllBadges() {
        return Badge.loadAll(this);
    }

    /**
     * @return Whether or not this instance has been marked ready.
     */
    public boolean isReady() {
        return ready;
    }

    public void markReady() {
        ready = true;
    }

    public User getUserData() {
        return userData;
    }

    public boolean hasChallenges() {
        return !getChallenges().isEmpty();
    }

    public Collection getChallenges() {
        return userData.getChallengedGameIds();
    }
}
