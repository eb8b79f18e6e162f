/*
 * Holds one game row read from the games table, or copied from another game, and answers display,
 * rating, caching, search and URL questions from those fields. Status bits live in a single flags
 * byte read through hasFlag, while per-user state such as ratings, favorites and play counts comes
 * from the attached UserGameData, which stays null until setDataStore or getDataStore(true)
 * supplies one. Cache checks compare the file bundle against WebView cache sizes when online and
 * look up the versioned game URL in CacheManager when offline. getSearchRank scores a query from
 * exact title or developer matches down to term hits in the combined search text.
 */
package com.talmelio.android.arcade.data.filter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.CacheManager;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.WebViewCacheManager;
import com.talmelio.android.arcade.data.images.FeaturedImage;
import com.talmelio.android.arcade.data.images.GameIconImage;
import com.talmelio.android.arcade.data.user.UserGameData;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.net.URI;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Information holder for a game and its metadata, as stored in the games table.
 */
public class BasicGame implements Game {

    // Bits of the flags byte.
    protected static final int FLAG_HIDDEN = 1;

    /**
     * Bit value 2; the next two flags take 8 and 4, so declaration order does not follow bit
     * order, but each flag owns a distinct bit.
     */
    protected static final int FLAG_READY = 1 << 1;

    protected static final int FLAG_UNDER_JUDGEMENT = 1 << 3;

    protected static final int FLAG_HAS_SCORES = 1 << 2;

    protected static final int FLAG_SPECIAL = 1 << 4;

    /**
     * Bit value 32; the six flags fit in one byte, and the cursor constructor keeps only the low
     * eight bits of the stored value.
     */
    protected static final int FLAG_PAID = 1 << 5;

    /**
     * Ordered set of action string ids; its insertion order is the order getActionIds reports, and
     * getActionIds works on a clone so this shared set is never edited.
     */
    private static final LinkedHashSet actionIds = new LinkedHashSet();

    static {
        actionIds.add(R.string.action_play);
        actionIds.add(R.string.action_information);
        actionIds.add(R.string.action_rate);
        actionIds.add(R.string.action_high_scores);
        actionIds.add(R.string.action_comment);
    }

    protected long id;
    protected byte[] authorBytes;
    protected String name;
    protected String category;
    /**
     * Volatile fields may be replaced by one thread and read by another without locking, e.g.
     * userData set through setDataStore.
     */
    protected volatile float baseRating;
    protected byte[] iconBytes;
    protected long gameVersion;
    protected long publishedSeconds;
    protected volatile UserGameData userData;
    protected volatile FileBundle fileBundle;
    protected byte flags;
    protected byte[] featuredImageBytes;
    protected String description;

    public BasicGame() {
    }

    /**
     * Accepts a DetailedGame because copyFrom takes any BasicGame; the fields end up shared with
     * the source rather than deep-copied.
     */
    public BasicGame(DetailedGame toClone) {
        copyFrom(toClone);
    }

    /**
     * Copies values from the given game.
     * @param that the Game to clone data from
     */
    @Override
    public void copyFrom(BasicGame that) {
        this.id = that.id;
        // Arrays, the file bundle and the user data are assigned by reference, so this object and
        // the source share the same instances.
        this.authorBytes = that.authorBytes;
        this.name = that.name;
        // Interned so games with equal categories share one String instance; a null category
        // throws NullPointerException here.
        this.category = that.category.intern();
        this.baseRating = that.baseRating;
        this.iconBytes = that.iconBytes;
        this.gameVersion = that.gameVersion;
        this.publishedSeconds = that.publishedSeconds;
        this.fileBundle = that.fileBundle;
        this.flags = that.flags;
        this.featuredImageBytes = that.featuredImageBytes;
        this.description = that.description;
        this.userData = that.userData;
    }

    public BasicGame(Cursor cursor) {
        id = cursor.getInt(DetailedGame.gameIdColumn);
        authorBytes = StringUtils.toBytes(cursor.getString(DetailedGame.authorColumn));
        name = cursor.getString(DetailedGame.titleColumn);
        category = cursor.getString(DetailedGame.categoryColumn).intern();
        baseRating = cursor.getFloat(DetailedGame.ratingColumn);
        iconBytes = StringUtils.toBytes(cursor.getString(DetailedGame.iconUrlColumn));

        gameVersion = cursor.getLong(DetailedGame.latestVersionColumn);
        publishedSeconds = cursor.getLong(DetailedGame.publishedAtColumn);
        // Only the low eight bits of the stored value survive, e.g. 0x122 becomes 0x22, which is
        // the ready and paid bits.
        flags = (byte) (cursor.getLong(DetailedGame.flagsColumn) & 0xFF);
        fileBundle = new FileBundle(cursor.getString(DetailedGame.filesColumn));

        // The featured image path is read only for rows with the hidden bit set; otherwise
        // featuredImageBytes stays null and getUrl returns an empty string.
        if (isHidden()) {
            featuredImageBytes = StringUtils.toBytes(cursor.getString(DetailedGame.featuredImageColumn));
        }

        final String raw = cursor.getString(DetailedGame.descriptionColumn);
        // Null or empty descriptions become an empty string, which getSearchText relies on when it
        // calls description.length().
        if (raw != null && raw.length() > 0) {
            description = raw.trim();
        } else {
            description = "";
        }
    }

    @Override
    public void setDataStore(UserGameData gameData) {
        userData = gameData;
    }

    /**
     * @param create whether to return a newly created object if needed
     * @return The relevant UserGameData instance, or null.
     */

    @Override
    public UserGameData getDataStore(boolean create) {
        // Lazily creates a store keyed by the current user's id and this game's id; with create
        // false a missing store stays null.
        if (userData == null && create) {
            userData = new UserGameData(UserSessionManager.getCurrentUser().getId(), id);
        }
        return userData;
    }

    @Override
    public boolean isEnabled() {
        // A game is enabled, and through isOffline also offline, only when user data exists and
        // marks it as a favorite.
        return userData != null && userData.hasFavorite();
    }

    @Override
    public int getGameplays() {
        return userData != null ? userData.getGameplays() : 0;
    }

    @Override
    public boolean isCached() {
        //If we're online, compare the file bundle against the cache sizes
        if (ConnectivityUtils.isConnected()) {
            // Online, completeness is judged from cache sizes alone, without opening any cache
            // entry.
            return hasAllFilesCached();

        } else {
            //Look for the content in the cache manager
            CacheManager.CacheResult cacheResult = getCacheResult();
            if (cacheResult != null) {
                // Only the entry's existence matters, so its stream is closed straight away.
                FileUtils.closeQuietly(cacheResult.getInputStream());
                return true;
            }
        }

        //If no data is found from either source then this isn't complete
        return false;
    }

    /**
     * Indicates whether every file size of the bundle is covered by the cache sizes.
     *
     * @return true if no expected size is left over; false otherwise.
     */
    public boolean hasAllFilesCached() {
        boolean result = false;
        Collection files = fileBundle.getFiles();
        // Stays false when the bundle lists no files or the WebView cache reports no sizes.
        if (files != null && files.size() != 0) {
            int[] cacheSizes = WebViewCacheManager.getCacheSizes();
            if (cacheSizes != null && cacheSizes.length != 0) {
                // Sizes collapse into a set, so two files of equal size need only one matching
                // cache entry. Example: files of 20000 and 50000 bytes with cache sizes [20000,
                // 100, 50000] leave the set empty, giving true; without the 50000 entry one size
                // remains and the result is false.
                Set expectedSizes = new LinkedHashSet(files.size());
                for (Iterator i = files.iterator(); i.hasNext(); ) {
                    expectedSizes.add(((FileEntry) i.next()).size);
                }
                for(int i = 0; i < cacheSizes.length; i++) {
                    if (expectedSizes.contains(cacheSizes[i]) || cacheSizes[i] < 16384) {
                        expectedSizes.remove(cacheSizes[i]);
                    }
                }

                result = expectedSizes.size() == 0;
            }
        }
        return result;
    }

    private CacheManager.CacheResult getCacheResult() {
        // The full game URL, including its version query, serves as the cache key.
        return CacheManager.getCacheFile(getGameUrl(), null);
    }

    @Override
    public boolean isHidden() {
        return hasFlag(FLAG_HIDDEN);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long getGameId() {
        return id;
    }

    public long getGameVersion() {
        return gameVersion;
    }

    @Override
    public Long getPublishedMillis() {
        // Stored seconds scaled to milliseconds, e.g. 1000 seconds become 1,000,000 ms.
        return publishedSeconds * 1000L;
    }

    @Override
    public boolean isRecentlyPublished() {
        // 2,592,000,000 ms is 30 days; a game published up to 30 days ago, or with a timestamp in
        // the future, counts as recent.
        return (new Date().getTime() - getPublishedMillis()) <= 2592000000L;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getDeveloper() {
        return StringUtils.fromBytes(authorBytes);
    }

    @Override
    public String getSlug() {
        return StringUtils.toSlug(getTitle());
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public float getRating() {
        // Games under judgement report a rating of 0 whatever the stored base rating.
        return isNew() ? 0 : baseRating;
    }

    @Override
    public boolean hasUserRating() {
        // A user rating of exactly 0 counts as no rating, and so does a missing user data store.
        return getUserRating() != 0;
    }

    @Override
    public float getUserRating() {
        return userData != null ? userData.getRating() : 0;
    }

    @Override
    public float getAverageScore() {
        // Prefers the user's own rating and falls back to the public rating, which is 0 for games
        // under judgement.
        return hasUserRating() ? getUserRating() : getRating();
    }

    @Override
    public float getMaxScore() {
        // Only an unrated game under judgement gets the fixed value; every other game returns
        // getAverageScore.
        return hasUserRating() || !isNew() ? getAverageScore() : 2.00001f;
    }

    @Override
    public boolean isNew() {
        return hasFlag(FLAG_UNDER_JUDGEMENT);
    }

    @Override
    public String getLabel(int significance, boolean colorize) {
        String display;

        // Priority is the user's own rating when colorize is set, then the under-judgement label
        // for new games, then the public rating.
        if (colorize && hasUserRating()) {
            display = String.format("%1." + significance + "", getUserRating());
        } else if (isNew()) {
            display = StringUtils.getString(R.string.under_judgement_label);
        } else {
            display = String.format("%1." + significance + "", getRating());
        }

        return display;
    }

    @Override
    public boolean isPaid() {
        // Hidden games count as paid even without the paid bit.
        return hasFlag(FLAG_PAID) || isHidden();
    }

    @Override
    public boolean isOffline() {
        return isEnabled();
    }

    @Override
    public boolean isReady() {
        return hasFlag(FLAG_READY);
    }

    public boolean hasHighScores() {
        return hasFlag(FLAG_HAS_SCORES);
    }

    @Override
    public String getIconUrl() {
        // The stored icon path is made absolute against the configured host when it is relative.
        return toAbsoluteUrl(StringUtils.fromBytes(iconBytes));
    }

    @Override
    public String getUrl() {
        return featuredImageBytes != null ? toAbsoluteUrl(StringUtils.fromBytes(featuredImageBytes)) : "";
    }

    public boolean isSpecial() {
        return hasFlag(FLAG_SPECIAL);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = (o == this);
        if (!result) {
            // Equality is by game id against any Game implementation, so a BasicGame and a
            // DetailedGame with the same id are equal.
            if (o instanceof Game) {
                Game that = (Game)o;
                result = getGameId() == that.getGameId();
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes; e.g. id 12,345,678 hashes to 345,678, and negative ids give
        // negative hashes.
        return (int) (getGameId() % 1000000L);
    }

    @Override
    public GameIconImage getIconImage() {
        return new GameIconImage(this);
    }

    @Override
    public FeaturedImage getFeaturedImage() {
        return new FeaturedImage(this);
    }

    public String getLiveUrl() {
        StringBuilder result = new StringBuilder(200);
        result.append("http://").append(ArcadeConfig.getInstance().getHost()).append("/gamez/");
        String padded = String.format("", getGameId());

        //The first 4 chars of the formatted game id are the folder, the rest is the sub folder
        result.append(padded.substring(0, 4)).append("/").append(padded.substring(4));
        result.append("/live");

        return result.toString();
    }

    public String getGameUrl() {
        // Appends the first bundle file and the version as a query parameter, so a new version
        // yields a different URL and cache key.
        return getLiveUrl() + "/" + getMainFilePath() + "?talmelio_game_version=" + getGameVersion();
    }

    @Override
    public int[] getActionIds() {
        // Cloning keeps the shared static set unchanged between calls.
        LinkedHashSet ids = (LinkedHashSet) actionIds.clone();

        // Games without the has-scores bit get four actions instead of five: play, information,
        // rate, comment.
        if (!hasHighScores()) {
            ids.remove(R.string.action_high_scores);
        }

        int[] result = new int[ids.size()];
        Iterator i = ids.iterator();

        for (int p = 0; p < result.length; p++) {
            // Unboxes the Integer ids in the set's insertion order.
            result[p] = (Integer) i.next();
        }
        
        return result;
    }

    protected boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    protected void setFlag(int flag, boolean value) {
        if (value != hasFlag(flag)) {
            // XOR flips the bit only when it differs from the wanted value, so repeated calls are
            // idempotent; e.g. flags 0b10 with setFlag(FLAG_READY, false) become 0.
            flags ^= flag;
        }
    }

    protected String getSearchText() {
        // Capacity estimate of two chars per author byte plus the other field lengths and room for
        // separators; name, category and description must be non-null.
        StringBuilder searchText = new StringBuilder(authorBytes.length * 2 + name.length() + category.length() +
                description.length() + 6);
        searchText.append(getDeveloper()).append(" ").append(name).append(" ");
        searchText.append(getCategory()).append(" ").append(description);
        // Fields are joined with single spaces and normalized so getSearchRank can test normalized
        // query terms with contains.
        return StringUtils.normalize(searchText.toString());
    }

    @Override
    public int getSearchRank(String text) {
        // value 100 means no match
        int result = 100, count = 0;
        // Lower ranks mean better matches: 1 for an exact title, 2 for an exact developer, 10
        // minus title term hits, 20 minus developer hits, 30 minus hits anywhere in the search
        // text, and 100 for none.
        if (text == null || text.length() == 0) {
            result = 100;

        } else if (text.equalsIgnoreCase(getTitle())) {
            result = 1;

        } else if (text.equalsIgnoreCase(getDeveloper())) {
            result = 2;

        } else {
            // first check title...
            String[] filters = StringUtils.normalize(text).split(" ");

            String title = StringUtils.normalize(getTitle());
            String[] parts = filters;
            for (int i = 0, j = parts.length; i < j; i++) {
                String term = parts[i];
                if (title.contains(term)) count++;
            }

            if (count > 0) {
                // Any title hit ends the search, so developer and full-text hits are not counted.
                result = 10 - count;
            } else {
                // next check developer...
                count = 0;
                String developer = StringUtils.normalize(getDeveloper());
                parts = filters;
                for (int i = 0, j = parts.length; i < j; i++) {
                    String term = parts[i];
                    if (developer.contains(term)) count++;
                }

                if (count > 0) {
                    result = 20 - count;
                } else {
                    count = 0;
                    String searchText = this.getSearchText();

                    parts = filters;
                    for (int i = 0, j = parts.length; i < j; i++) {
                        String term = parts[i];
                        if (searchText.contains(term)) count++;
                    }
                    if (count > 0) {
                        result = 30 - count;
                    } else {
                        result = 100;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean play(Context c) {
        final ArcadeApplication app = (ArcadeApplication)c.getApplicationContext();
        Logger.warn("Attempting to start DisplayGame activity from BasicGame class, loading game from DB");
        // Delegates to a DetailedGame loaded from the repository; returns false when the
        // application has no repository or the game id isn't found.
        GameRepository gameSvc = app.getGameManager();

        boolean supported = false;
        if (gameSvc != null) {
            DetailedGame gm = gameSvc.loadGame(getGameId());

            if (gm != null) {
                gm.play(c);
                supported = true;
            }
        }

        return supported;
    }

    @Override
    public Uri getIconUri() {
        // Produces games/<developer>/<slug>, the three-segment shape that
        // GameRepository.findGameByUri matches against slug and developer.
        return Uri.parse(
                "/games/" + getDeveloper() +
                "/" + getSlug());
    }

    /**
     * Path of the first file in the bundle, or empty if there is none.
     * @return a string representing a badge id; not for general purpose use.
     */
    protected String getMainFilePath() {
        // Uses the first file in the bundle's iteration order; an empty or missing file list gives
        // an empty path.
        String result = "";
        Collection files = fileBundle.getFiles();
        if (files != null && !files.isEmpty()) {
            Iterator it = files.iterator();
            result = StringUtils.fromBytes(((FileEntry) it.next()).path);
        }
        return result;
    }

    /**
     * Strips an absolute http(s) URL down to its path and query.
     * @param input raw string
     * @return the relative path, or an empty string for empty input
     */
    protected String toRelativePath(String input) {
        if (input != null && (input.startsWith("http://") || input.startsWith("https://"))) {
            try {
                URI uri = URI.create(input);

                StringBuilder buffer = new StringBuilder(128);
                buffer.append(uri.getPath());
                if (StringUtils.isNotEmpty(uri.getQuery())) {
                    buffer.append("?").append(uri.getQuery());
                }
                input = buffer.toString();
            } catch (IllegalArgumentException e) {
                // If URI.create rejects the string, the original input is returned unchanged.
                Logger.warn("IllegalArgumentException parsing URL: " + input);
            }
        } else if (StringUtils.isEmpty(input)) {
            // Empty input becomes an empty string; other relative strings pass through untouched.
            input = "";
        }
        return input;
    }

    /**
     * Prefixes a relative path with the configured host.
     * @param input relative path
     * @return prefixed path
     */
    protected String toAbsoluteUrl(String input) {
        if (input != null && !input.startsWith("http://") && !input.startsWith("https://")) {
            StringBuilder buffer = new StringBuilder(200);
            buffer.append("http://").append(ArcadeConfig.getInstance().getHost());
            buffer.append(input);
            input = buffer.toString();
        }
        return input;
    }
}
