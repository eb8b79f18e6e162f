/*
 * Models one game with everything needed to show, store and launch it. It is built either by
 * streaming one object of the server's gzip JSON manifest, or from a games table row plus its
 * statistics, badges and android_game_infos rows. insertGame writes the same data back, binding
 * the scalar fields into a per-thread compiled insert and then letting each statistic, badge and
 * game info save itself. play picks a display activity from the width and height, counts the
 * gameplay on the repository's copy of the game when there is one, and posts it in the background.
 * fetchFromServer ties the pieces together: it downloads the manifest, parses games one at a time
 * with the JSON constructor, and stores and registers the first match.
 */
package com.talmelio.android.arcade.data.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.DisplayGame;
import com.talmelio.android.arcade.DisplayGameLandscape;
import com.talmelio.android.arcade.DisplayGamePortrait;
import com.talmelio.android.arcade.DisplayGameSensorLandscape;
import com.talmelio.android.arcade.DisplayGameSensorPortrait;
import com.talmelio.android.arcade.ads.PrerollAdManager;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.badge.BadgeDifficultyComparator;
import com.talmelio.android.arcade.data.manifest.ManifestUpdateTask;
import com.talmelio.android.arcade.data.statistic.Statistic;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.tasks.TaskRunner;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.JsonUtil;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The detailed game: a games table row or a manifest entry, with its statistics, badges, Android
 * game infos and the data needed to play it.
 */
public class DetailedGame extends BasicGame {

    /** The special categories, listed before the games' own. */
    public static final String[] categoryNames = { "All Games", "My Favorites", "Staff Favorites", "Challenges" };
    /**
     * Parallel to categoryNames: the string resource at index i labels the category named at the
     * same index, so both arrays must keep the same length and order.
     */
    public static final int[] categoryStringIds = { R.string.category_all_games, R.string.activity_my_favorites,
            R.string.category_staff_favorites, R.string.category_challenges };

    /**
     * Built once at class load on the shared database, so that database must be available before
     * this class is first touched; here it serves only to look up the games table's column
     * positions below.
     */
    private static final DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(DatabaseProvider.getDatabase(), "games");

    /** 0-based cursor column positions, one less than InsertHelper.getColumnIndex(). */
    static final int gameIdColumn = insertHelper.getColumnIndex("game_id") - 1;
    static final int authorColumn = insertHelper.getColumnIndex("author") - 1;
    static final int titleColumn = insertHelper.getColumnIndex("title") - 1;
    static final int categoryColumn = insertHelper.getColumnIndex("category") - 1;
    static final int ratingColumn = insertHelper.getColumnIndex("rating") - 1;
    static final int iconUrlColumn = insertHelper.getColumnIndex("icon_url") - 1;
    static final int bgcolorColumn = insertHelper.getColumnIndex("bgcolor") - 1;
    static final int widthColumn = insertHelper.getColumnIndex("width") - 1;
    static final int heightColumn = insertHelper.getColumnIndex("height") - 1;
    static final int featuredImageColumn = insertHelper.getColumnIndex("featured_image") - 1;
    static final int latestVersionColumn = insertHelper.getColumnIndex("latest_version") - 1;
    static final int publishedAtColumn = insertHelper.getColumnIndex("published_at") - 1;
    static final int newsColumn = insertHelper.getColumnIndex("news") - 1;
    static final int descriptionColumn = insertHelper.getColumnIndex("description") - 1;
    static final int instructionsColumn = insertHelper.getColumnIndex("instructions") - 1;
    static final int keyMappingsColumn = insertHelper.getColumnIndex("key_mappings") - 1;
    static final int filesColumn = insertHelper.getColumnIndex("files") - 1;
    static final int flagsColumn = insertHelper.getColumnIndex("flags") - 1;
    static final int digestColumn = insertHelper.getColumnIndex("digest") - 1;

    /** Each thread gets its own compiled insert. */
    private static final ThreadLocal insertStatement = new GameQueryStatement();

    /**
     * May be null; play then counts the gameplay on this object itself.
     */
    private final GameRepository repository;
    private String bgcolor;
    /**
     * Width and height choose the display activity in play and size the viewport and iframe in
     * buildHtml; a value of 0 in either makes play keep the plain DisplayGame.
     */
    private int width;
    private int height;
    private String news;
    private String instructions;
    /**
     * Key mappings held as JSON object text, for example {"19":21}, or null when the game has
     * none; mapKey parses it on each call.
     */
    private String keyMappings;
    private String digest;
    private String requirements;
    /**
     * The three lists are filled only by the constructors and written out by insertGame;
     * getStatistics hands out the live list.
     */
    private final List statistics = new ArrayList();
    private final List badgeList = new ArrayList();
    private final List gameInfos = new ArrayList();

    /**
     * Reads one game object of the manifest. main_file must come before files, so that the main
     * file is put first in the bundle; fields not named here are skipped.
     */
    public DetailedGame(GameRepository repository, JsonParser json) throws IOException {
        this.repository = repository;
        if (json.getCurrentToken() != JsonToken.START_OBJECT) {
            throw new IOException("Game JsonParser must start on START_OBJECT");
        }
        String mainFile = null;
        // Each pass starts on a field name and nextToken then moves to its value; every branch
        // must consume the whole value, nested ones included, so that the next nextToken lands on
        // the following field or on the closing END_OBJECT.
        while (json.nextToken() != JsonToken.END_OBJECT) {
            final String field = json.getCurrentName();
            json.nextToken();

            if ("id".equals(field)) {
                id = json.getLongValue();
            } else if ("author".equals(field)) {
                // Author, icon and featured image are kept as bytes through StringUtils and turned
                // back into strings when insertGame writes them.
                authorBytes = StringUtils.toBytes(text(json));
            } else if ("title".equals(field)) {
                name = text(json);
            } else if ("category".equals(field)) {
                category = text(json);
            } else if ("rating".equals(field)) {
                baseRating = json.getFloatValue();
            } else if ("icon_url".equals(field)) {
                iconBytes = StringUtils.toBytes(text(json));
            } else if ("featured_image".equals(field)) {
                featuredImageBytes = StringUtils.toBytes(text(json));
            } else if ("bgcolor".equals(field)) {
                bgcolor = text(json);
            } else if ("width".equals(field)) {
                width = json.getIntValue();
            } else if ("height".equals(field)) {
                height = json.getIntValue();
            } else if ("latest_version".equals(field)) {
                gameVersion = json.getLongValue();
            } else if ("published_at".equals(field)) {
                publishedSeconds = json.getLongValue();
            } else if ("news".equals(field)) {
                news = text(json);
            } else if ("description".equals(field)) {
                description = text(json);
            } else if ("instructions".equals(field)) {
                instructions = text(json);
            } else if ("key_mappings".equals(field)) {
                keyMappings = readKeyMappings(json);
            } else if ("main_file".equals(field)) {
                mainFile = text(json);
            } else if ("files".equals(field)) {
                fileBundle = new FileBundle(json, mainFile);
            } else if ("hidden".equals(field)) {
                // Each boolean sets or clears one bit of flags; insertGame stores only the low
                // eight bits.
                setFlag(FLAG_HIDDEN, json.getBooleanValue());
            } else if ("ready".equals(field)) {
                setFlag(FLAG_READY, json.getBooleanValue());
            } else if ("under_judgement".equals(field)) {
                setFlag(FLAG_UNDER_JUDGEMENT, json.getBooleanValue());
            } else if ("has_high_scores".equals(field)) {
                setFlag(FLAG_HAS_SCORES, json.getBooleanValue());
            } else if ("special".equals(field)) {
                setFlag(FLAG_SPECIAL, json.getBooleanValue());
            } else if ("paid".equals(field)) {
                setFlag(FLAG_PAID, json.getBooleanValue());
            } else if ("digest".equals(field)) {
                digest = text(json);
            } else if ("requirements".equals(field)) {
                requirements = text(json);
            } else if ("statistics".equals(field) && json.getCurrentToken() == JsonToken.START_ARRAY) {
                while (json.nextToken() != JsonToken.END_ARRAY) {
                    statistics.add(new Statistic(this, json));
                }
            } else if ("badges".equals(field) && json.getCurrentToken() == JsonToken.START_ARRAY) {
                while (json.nextToken() != JsonToken.END_ARRAY) {
                    badgeList.add(new Badge(this, json));
                }
            } else if ("android_game_infos".equals(field) && json.getCurrentToken() == JsonToken.START_ARRAY) {
                while (json.nextToken() != JsonToken.END_ARRAY) {
                    gameInfos.add(new AndroidGameInfo(this, json));
                }
            } else {
                // skipChildren jumps past a nested object or array and does nothing on a scalar,
                // so unknown fields of any shape are passed over.
                json.skipChildren();
            }
        }
        // Defaults applied after the object is read: a missing category becomes "", a description
        // is trimmed or becomes "", and a game without files gets an empty bundle, so insertGame's
        // fileBundle.toString() does not meet null.
        if (category == null) {
            category = "";
        }
        description = description != null ? description.trim() : "";
        if (fileBundle == null) {
            fileBundle = new FileBundle((String) null);
        }
    }

    /** Reads a full games table row, with the game's statistics, badges and game infos. */
    public DetailedGame(GameRepository repository, SQLiteDatabase db, Cursor cursor) {
        // super(cursor) reads the shared columns; the detail columns are read here through the
        // positions computed from insertHelper.
        super(cursor);
        this.repository = repository;
        featuredImageBytes = StringUtils.toBytes(cursor.getString(featuredImageColumn));
        bgcolor = cursor.getString(bgcolorColumn);
        width = cursor.getInt(widthColumn);
        height = cursor.getInt(heightColumn);
        news = cursor.getString(newsColumn);
        instructions = cursor.getString(instructionsColumn);
        keyMappings = cursor.getString(keyMappingsColumn);
        digest = cursor.getString(digestColumn);
        // Statistics and badges come from their own loaders, while game infos are queried directly
        // on db by this game's id; the cursor is closed in finally even if building a row fails.
        statistics.addAll(Statistic.loadForGame(this));
        badgeList.addAll(Badge.loadForGame(this));

        Cursor infos = db.query("android_game_infos", null, "game_id=?", new String[] { String.valueOf(id) }, null, null, null);
        try {
            for (infos.moveToFirst(); !infos.isAfterLast(); infos.moveToNext()) {
                gameInfos.add(new AndroidGameInfo(this, infos));
            }
        } finally {
            infos.close();
        }
    }

    private static String text(JsonParser json) throws IOException {
        // A JSON null becomes Java null instead of the token's text, so such fields are bound as
        // SQL NULL in insertGame.
        return json.getCurrentToken() == JsonToken.VALUE_NULL ? null : json.getText();
    }

    /** Keeps the key_mappings object ("keycode": keycode) as JSON text. */
    private static String readKeyMappings(JsonParser json) throws IOException {
        // A value that is not an object is skipped and gives null, the same as having no mappings.
        if (json.getCurrentToken() != JsonToken.START_OBJECT) {
            json.skipChildren();
            return null;
        }
        org.json.JSONObject map = new org.json.JSONObject();
        // Copies each pair into an org.json object so it can be stored as text: {"19": 21} in the
        // manifest is kept as {"19":21}.
        while (json.nextToken() != JsonToken.END_OBJECT) {
            String key = json.getCurrentName();
            json.nextToken();
            try {
                map.put(key, json.getIntValue());
            } catch (org.json.JSONException e) {
                Logger.warn("bad key mapping " + key);
            }
        }
        return map.toString();
    }

    /**
     * Stores the game row, its statistics, badges and game infos.
     * @return false if the game row could not be written
     */
    public boolean insertGame(SQLiteDatabase db) {
        // The statement comes from the calling thread's ThreadLocal, so inserts running on
        // different threads do not share bindings.
        SQLiteStatement stmt = (SQLiteStatement) insertStatement.get();
        // Positions 1 to 19 must match the placeholder order of that statement; adding a column
        // means changing both together.
        stmt.bindLong(1, id);
        bind(stmt, 2, getDeveloper());
        bind(stmt, 3, name);
        bind(stmt, 4, category);
        stmt.bindDouble(5, baseRating);
        bind(stmt, 6, StringUtils.fromBytes(iconBytes));
        bind(stmt, 7, bgcolor);
        stmt.bindLong(8, width);
        stmt.bindLong(9, height);
        bind(stmt, 10, featuredImageBytes != null ? StringUtils.fromBytes(featuredImageBytes) : null);
        stmt.bindLong(11, gameVersion);
        stmt.bindLong(12, publishedSeconds);
        bind(stmt, 13, news);
        bind(stmt, 14, description);
        bind(stmt, 15, instructions);
        bind(stmt, 16, keyMappings);
        bind(stmt, 17, fileBundle.toString());
        // Only the low eight bits of flags are stored, so flags 0x1A3 is written as 0xA3.
        stmt.bindLong(18, flags & 0xFF);
        bind(stmt, 19, digest);
        // executeInsert returns -1 on failure, so saved reflects only the game row; the child
        // saves below run either way and their results are not reported.
        boolean saved = stmt.executeInsert() >= 0;

        for (Iterator i = statistics.iterator(); i.hasNext();) {
            ((Statistic) i.next()).save(db);
        }
        for (Iterator i = badgeList.iterator(); i.hasNext();) {
            ((Badge) i.next()).save(db);
        }
        for (Iterator i = gameInfos.iterator(); i.hasNext();) {
            ((AndroidGameInfo) i.next()).save();
        }
        return saved;
    }

    /**
     * A null value binds SQL NULL, since bindString does not accept null.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        } else {
            stmt.bindNull(index);
        }
    }

    /**
     * Starts the game's display activity, chosen by the game's shape, and counts the gameplay.
     */
    @Override
    public boolean play(Context c) {
        // For example, width 800 and height 480 open a landscape activity, the sensor variant from
        // Gingerbread on; square games, or a width or height of 0, keep the plain DisplayGame.
        Class target = DisplayGame.class;
        if (width > 0 && height > 0 && width != height) {
            boolean sensor = ConnectivityUtils.hasApiLevel(Build.VERSION_CODES.GINGERBREAD);
            if (width > height) {
                target = sensor ? DisplayGameSensorLandscape.class : DisplayGameLandscape.class;
            } else {
                target = sensor ? DisplayGameSensorPortrait.class : DisplayGamePortrait.class;
            }
        }
        Intent intent = new Intent(c, target);
        intent.putExtra("com.talmelio.android.kongarcade.gameId", id);
        intent.putExtra("com.talmelio.android.kongarcade.parentOrientation", PrerollAdManager.getOrientation(c).name());
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The gameplay is counted on the object the repository keeps for this id when there is
        // one, rather than on this detailed copy; the server post is queued before the activity
        // starts.
        Game listed = repository != null ? repository.findGame(id) : null;
        (listed != null ? listed : this).getDataStore(true).incrementGameplays();
        TaskRunner.execute(new GameplaysPostTask(this));

        c.startActivity(intent);
        return true;
    }

    /** The page the game's web view shows: the game's main file, framed at the game's size. */
    public String buildHtml(GameRepository repo) {
        StringBuilder html = new StringBuilder(512);
        // The viewport takes the game's width and the body color falls back to black when bgcolor
        // is null; with width 0 both the viewport and the iframe get 0.
        html.append("<html><head><meta name=\"viewport\" content=\"width=").append(width)
                .append(", user-scalable=no\"></head><body style=\"margin:0;background:")
                .append(bgcolor != null ? bgcolor : "#000000").append("\">");
        // The iframe's onload calls progress.onLoadProgress(100), an object the hosting web view
        // has to supply.
        html.append("<iframe src=\"").append(getGameUrl()).append("\" width=\"").append(width)
                .append("\" height=\"").append(height)
                .append("\" frameborder=\"0\" onload=\"progress.onLoadProgress(100)\"></iframe>");
        html.append("</body></html>");
        return html.toString();
    }

    /** @return the key code the game maps the given one to, or the key code itself */
    public int mapKey(int keyCode) {
        // The JSON text is parsed on every call; keys are key codes as strings, so with {"19":21}
        // mapKey(19) gives 21 and mapKey(20) gives 20.
        org.json.JSONObject map = keyMappings != null ? JsonUtil.parseJsonObject(keyMappings) : null;
        return map != null ? map.optInt(String.valueOf(keyCode), keyCode) : keyCode;
    }

    /** Checks the server for a newer manifest, which holds this game's latest version. */
    public void checkForUpdates() {
        // Starts a manifest update for the whole application, not for this game alone.
        TaskRunner.execute(new ManifestUpdateTask(ArcadeApplication.getInstance()));
    }

    public void scheduleReload() {
        TaskRunner.execute(new ReloadTask(this));
    }

    public String getRequirements() {
        return requirements;
    }

    public String getNews() {
        return news;
    }

    public String getInstructions() {
        return instructions;
    }

    public boolean isFavorite() {
        return isEnabled();
    }

    public boolean hasStatistics() {
        return !statistics.isEmpty();
    }

    public List getStatistics() {
        return statistics;
    }

    /** @return the statistics shown in high score tables */
    public List getPublicStatistics() {
        // Keeps the order of statistics, so the first entry is the first statistic flagged for
        // display.
        List result = new ArrayList();
        for (Iterator i = statistics.iterator(); i.hasNext();) {
            Statistic s = (Statistic) i.next();
            if (s.isDisplayInTable()) {
                result.add(s);
            }
        }
        return result;
    }

    /** @return the first public statistic, which high scores and challenges use; null if none */
    public Statistic getActiveStatistic() {
        List stats = getPublicStatistics();
        return stats.isEmpty() ? null : (Statistic) stats.get(0);
    }

    /** @return the badges, easiest first */
    public List getSortedBadges() {
        // Sorts a copy, so badgeList keeps its own order.
        List result = new ArrayList(badgeList);
        Collections.sort(result, new BadgeDifficultyComparator());
        return result;
    }

    public Collection getBadgeIds() {
        List ids = new LinkedList();
        for (Iterator i = badgeList.iterator(); i.hasNext();) {
            ids.add(((Badge) i.next()).getBadgeId());
        }
        return ids;
    }

    public Collection getStatisticIds() {
        List ids = new LinkedList();
        for (Iterator i = statistics.iterator(); i.hasNext();) {
            ids.add(((Statistic) i.next()).getStatisticId());
        }
        return ids;
    }

    /** @return the game info of the given Android package, or null */
    public AndroidGameInfo getPackage(String packageName) {
        // Infos without a package name are passed over, and the first match wins.
        for (Iterator i = gameInfos.iterator(); i.hasNext();) {
            AndroidGameInfo info = (AndroidGameInfo) i.next();
            if (info.getPackageName() != null && info.getPackageName().equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    /** Builds a game missing from the repository from the server's manifest; null if it has none. */
    public static DetailedGame fetchManifestById(long gameId, GameRepository repo, String author) {
        // Id, author and url name are each optional filters; here the url name is left unset.
        return fetchFromServer(repo, gameId, author, null);
    }

    public static Game fetchFullManifest(String author, String urlName, GameRepository repo) {
        // Id 0 turns the id check off, so the game is found by author and url name alone.
        return fetchFromServer(repo, 0, author, urlName);
    }

    /**
     * Downloads the server's JSON manifest and stores the first game matching the id (when not 0),
     * the author and the url name (when not null).
     */
    private static DetailedGame fetchFromServer(GameRepository repo, long gameId, String author, String urlName) {
        // Two steps: the API answer names the manifest file's url, and that gzip file is
        // downloaded to internal storage before reading; a failed request, a body without "url" or
        // a failed download each give null.
        ApiResponse info = ApiClient.getInstance().get("/mobile_app_manifests.json");
        org.json.JSONObject body = info.isSuccessful() ? info.getJsonObject() : null;
        if (body == null || !body.has("url")) {
            return null;
        }
        // The temporary file has a fixed name and is deleted in finally whether or not a game is
        // found.
        String path = FileUtils.getInternalPath("game_manifest.json.tmp.gz");
        if (!FileUtils.downloadFile(body.optString("url"), path).isSuccessful()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            in = FileUtils.buffered(new GZIPInputStream(in));
            JsonParser json = new JsonFactory().createJsonParser(in);
            // The first token is the root START_OBJECT; the loop then walks its fields and skips
            // every one but games.
            json.nextToken();
            while (json.nextToken() == JsonToken.FIELD_NAME) {
                String field = json.getCurrentName();
                json.nextToken();
                if (!"games".equals(field)) {
                    json.skipChildren();
                    continue;
                }
                // Each START_OBJECT in the games array is parsed in full by the constructor,
                // matching or not; the array's END_ARRAY ends this loop and the outer loop reads
                // the next root field.
                while (json.nextToken() == JsonToken.START_OBJECT) {
                    DetailedGame game = new DetailedGame(repo, json);
                    // Author and url name compare ignoring case; fetchManifestById(42, repo,
                    // author) keeps the first game whose id is 42 and whose developer equals
                    // author.
                    if ((gameId == 0 || game.getGameId() == gameId)
                            && (author == null || author.equalsIgnoreCase(game.getDeveloper()))
                            && (urlName == null || urlName.equalsIgnoreCase(game.getSlug()))) {
                        // The match is written to the database, and a BasicGame built from it is
                        // added to repo before the detailed game is returned; parsing stops there.
                        game.insertGame(DatabaseProvider.getDatabase());
                        repo.addGame(new BasicGame(game));
                        return game;
                    }
                }
            }
        } catch (IOException e) {
            // A read or parse error is logged and gives null, the same as no match.
            Logger.warn("Unable to read the server manifest", e);
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.delete(path);
        }
        return null;
    }
}
