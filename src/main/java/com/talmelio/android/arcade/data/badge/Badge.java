/*
 * Holds one badge of a game with its accomplishment tasks, and moves it between the local SQLite
 * "badges" table, Jackson JSON and a per-thread insert statement. Rows are read through a cursor
 * using column positions computed once from the table. JSON is streamed field by field, and tasks
 * are parsed as nested objects that keep a reference back to this badge. Tasks are stored as one
 * JSON array string built from each task's toJson and are read back through
 * JsonUtil.parseJsonArray. Earned state comes from the user's statistics through each task's
 * completion check.
 */
package com.talmelio.android.arcade.data.badge;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.JsonUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Badge {
    /**
     * Built once when the class loads, against the database DatabaseProvider returns at that
     * moment; here it is used only to look up column positions.
     */
    private final static DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(DatabaseProvider.getDatabase(), "badges");
    /**
     * InsertHelper column indexes are one-based bind positions, and subtracting one gives the
     * zero-based cursor position. This lines up with rows from queries that select all columns
     * (null projection), as every query in this class does.
     */
    private final static int badgeIdColumn = insertHelper.getColumnIndex("badge_id") - 1;
    private final static int gameIdColumn = insertHelper.getColumnIndex("game_id") - 1;
    private final static int nameColumn = insertHelper.getColumnIndex("name") - 1;
    private final static int descriptionColumn = insertHelper.getColumnIndex("description") - 1;
    private final static int levelColumn = insertHelper.getColumnIndex("level") - 1;
    private final static int imageUrlColumn = insertHelper.getColumnIndex("image_url") - 1;
    private final static int tasksColumn = insertHelper.getColumnIndex("accomplishment_tasks") - 1;
    private final static int createdAtColumn = insertHelper.getColumnIndex("created_at") - 1;
    private final static int usersCountColumn = insertHelper.getColumnIndex("users_count") - 1;

    /**
     * Each thread calling save gets its own compiled insert from BadgeInsertStatement on its first
     * get; the bind positions in save follow that statement's column list.
     */
    private static final ThreadLocal insertStatement = new BadgeInsertStatement();
    
    private final Game game;
    private final long badgeId;
    private final String name;
    private final String description;
    private final BadgeDifficulty difficulty;
    private final String imageUrl;
    private final int usersCount;
    private final long createdAt;
    /**
     * Filled by setTasks from a cursor or by parseTasks while streaming JSON; getTasks returns
     * this same list, not a copy.
     */
    private final List tasks = new LinkedList();

    /**
     * Reads only the current row; the caller positions the cursor and closes it. The
     * accomplishment_tasks column holds the JSON array string that save writes.
     */
    public Badge(Game game, Cursor cursor) {

        this.game = game;
        this.badgeId = cursor.getInt(badgeIdColumn);
        this.name = cursor.getString(nameColumn);
        this.difficulty = BadgeDifficulty.parse(cursor.getString(levelColumn));
        this.imageUrl = cursor.getString(imageUrlColumn);
        this.usersCount = cursor.getInt(usersCountColumn);
        this.createdAt = cursor.getLong(createdAtColumn);
        this.description = cursor.getString(descriptionColumn);
        this.setTasks(JsonUtil.parseJsonArray(cursor.getString(tasksColumn)));
    }

    /**
     * Expects the parser on the badge's START_OBJECT and leaves it on the matching END_OBJECT.
     * Fields may come in any order, so values are gathered in locals and assigned at the end.
     * Unknown fields, including nested objects or arrays, are skipped whole by skipChildren.
     */
    public Badge(Game game, org.codehaus.jackson.JsonParser jp) throws IOException {
        if (jp.getCurrentToken() != org.codehaus.jackson.JsonToken.START_OBJECT) {
            throw new IOException("Badge JsonParser must start on START_OBJECT");
        }
        
        long badgeId = 0;
        String name = null;
        String description = null;
        String level = null;
        String imageUrl = null;
        int usersCount = 0;
        long createdAt = 0;
        
        while (jp.nextToken() != org.codehaus.jackson.JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // Moves from the field name to its value, so the branches below read the value token.
            jp.nextToken();
            
            if ("".equals(fieldName)) {
                badgeId = jp.getLongValue();
            } else if ("name".equals(fieldName)) {
                name = jp.getText();
            } else if ("level".equals(fieldName)) {
                level = jp.getText();
            } else if ("image_url".equals(fieldName)) {
                imageUrl = jp.getText();
            } else if ("users_count".equals(fieldName)) {
                usersCount = jp.getIntValue();
            } else if ("created_at".equals(fieldName)) {
                createdAt = JsonUtil.parseTimeMillis(jp.getText());
            } else if ("description".equals(fieldName)) {
                description = jp.getText();
            } else if ("accomplishment_tasks".equals(fieldName)) {
                // Tasks go straight into the list during the loop, before the other final fields
                // are assigned, and each task keeps a reference to this badge.
                parseTasks(jp);
            } else {
                jp.skipChildren();
            }
        }

        this.badgeId = badgeId;
        this.name = name;
        this.game = game;
        this.description = description;
        // Difficulty is resolved after the loop, so the level field may appear anywhere in the
        // object.
        this.difficulty = BadgeDifficulty.parse(level);
        this.imageUrl = imageUrl;
        this.usersCount = usersCount;
        this.createdAt = createdAt;
    }

    /**
     * Returns an empty collection without querying when the game is not ready. Each row becomes a
     * Badge tied to the given game, and the cursor is closed even if a row fails to load.
     */
    public static Collection loadForGame(Game game) {
        Collection result = new LinkedList();

        if (game.isReady()) {
            Cursor cursor = DatabaseProvider.getDatabase().query("badges", null, "game_id=?",
                    new String [] { String.valueOf(game.getGameId()) }, null, null, null);
            try {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    Badge badge = new Badge(game, cursor);
                    result.add(badge);
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return result;
    }
    
    /**
     * Resolves each row's game through the repository. Rows whose game the repository cannot find
     * are left out, so the result can be smaller than the table.
     */
    public static Collection loadAll(GameRepository gameRepo) {
        Collection result = new LinkedList();

        Cursor cursor = DatabaseProvider.getDatabase().query("badges", null, null, null, null, null, null);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Game game = gameRepo.findGame(cursor.getLong(gameIdColumn));
                
                // Skip badges whose game is not known
                if (game != null)
                {
                    Badge badge = new Badge(game, cursor);
                    result.add(badge);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }
    
    public static Set loadByIds(GameRepository gameRepo, Collection ids) {
        Set result = new HashSet();
        
        // Builds the IN list by appending ids separated by commas; ids 4, 9 and 12 give badge_id
        // IN (4,9,12). Each element must be a Long, or the cast throws ClassCastException.
        StringBuilder sql = new StringBuilder(200);
        sql.append("badge_id IN (");
        boolean needSeparator = false;
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            if (needSeparator) {
                sql.append(",");
            }
            needSeparator = true;
            
            Long id = (Long) iterator.next();
            sql.append(id);
        }
        sql.append(")");
        
        Cursor cursor = DatabaseProvider.getDatabase().query("badges", null, sql.toString(), null, null, null, null);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Game game = gameRepo.findGame(cursor.getLong(gameIdColumn));
                
                // Skip badges whose game is not known
                if (game != null)
                {
                    Badge badge = new Badge(game, cursor);
                    result.add(badge);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }
    
    /**
     * Returns null when no row has this id; only the first matching row is read.
     */
    public static Badge loadById(GameRepository gameRepo, long id) {
        Badge result = null;
        
        Cursor cursor = DatabaseProvider.getDatabase().query("badges", null, "badge_id=?",
                new String [] { String.valueOf(id) }, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                Game game = gameRepo.findGame(cursor.getLong(gameIdColumn));
                result = new Badge(game, cursor);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        return result;
    }

    /**
     * Binds the values in the column order of BadgeInsertStatement, from game_id at 1 to
     * users_count at 9, then runs the insert. executeInsert returns the new row id, or -1 on
     * failure, so true means a row was written. Difficulty is stored with name() rather than
     * toString(), because toString returns a localized string resource.
     */
    public boolean save(SQLiteDatabase db) {
        SQLiteStatement statement = (SQLiteStatement) insertStatement.get();
        statement.bindLong(1, game.getGameId());
        statement.bindLong(2, badgeId);
        statement.bindString(3, name);
        statement.bindString(4, description);
        statement.bindString(5, difficulty.name());
        statement.bindString(6, imageUrl);
        
        if (tasks != null) {
            // Serializes each task with toJson into one array string, the form setTasks reads when
            // the row is loaded.
            org.json.JSONArray jsonTasks = new org.json.JSONArray();
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
                AccomplishmentTask task = (AccomplishmentTask) iterator.next();
                jsonTasks.put(task.toJson());
            }
            statement.bindString(7, jsonTasks.toString());
        } else {
            statement.bindNull(7);
        }
        statement.bindLong(8, createdAt);
        statement.bindLong(9, usersCount);
        
        return statement.executeInsert() >= 0;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public BadgeDifficulty getDifficulty() {
        return difficulty;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Path in the badges directory named by the badge id; id 17 gives the directory followed by
     * "/17".
     */
    public String getUrl() {
        return FileUtils.getBadgesDirectory() + "/" + badgeId;
    }
    
    public Game getGame() {
        return game;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getUsersCount() {
        return usersCount;
    }

    public List getTasks() {
        return tasks;
    }

    /**
     * A badge counts as new for 30 days after createdAt. 30L*24*60*60*1000 is 2,592,000,000 ms,
     * which is above Integer.MAX_VALUE, so the long literal keeps the product from overflowing. A
     * createdAt in the future gives a negative difference and also counts as new.
     */
    public boolean isNew() {
        final Date today = new Date();

        return ((today.getTime() - this.getCreatedAt()) <= (30L * 24 * 60 * 60 * 1000));
    }

    /**
     * A badge the user already holds is earned outright. Otherwise every task must either be
     * completed by these statistics or have its task id in storedStatIds, and the first task that
     * fails both returns false. A badge with no tasks counts as earned. Task ids are boxed to Long
     * for contains, so the collection must hold Long values to match.
     */
    public boolean isEarnedBy(UserStatistics statistics, Collection storedStatIds) {
        if (!statistics.getUser().hasBadge(getBadgeId())) {
            Iterator iterator = tasks.iterator();

            while (iterator.hasNext()) {
                AccomplishmentTask task = (AccomplishmentTask) iterator.next();
                if (!task.isCompletedBy(statistics) && !(storedStatIds != null && storedStatIds.contains(task.getTaskId()))) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Same check with no stored ids, so only the statistics decide.
     */
    public boolean isEarnedBy(UserStatistics aggregate) {
        return isEarnedBy(aggregate, null);
    }

    public long getBadgeId() {
        return badgeId;
    }
    
    /**
     * Gives 5, 15, 30 or 60 minutes by difficulty; EASY shares the default branch.
     */
    public int getEstimatedMinutes() {
        int minutes;
        switch (this.getDifficulty()) {
            case MEDIUM:
                minutes = 15;
                break;
            case HARD:
                minutes = 30;
                break;
            case IMPOSSIBLE:
                minutes = 60;
                break;
            case EASY:
            default:
                minutes = 5;
                break;
        }
        return minutes;
    }
    
    /**
     * Clears the list first so it mirrors the given array. A null array leaves no tasks, and
     * entries that are not JSON objects are skipped.
     */
    private void setTasks(org.json.JSONArray jsonArray) {
        tasks.clear();
        
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                org.json.JSONObject json = jsonArray.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                
                AccomplishmentTask work = new AccomplishmentTask(this, json);
                tasks.add(work);
            }
        }
    }

    /**
     * Called with the parser on the array's START_ARRAY. Each nextToken lands on a task's
     * START_OBJECT, which the task constructor consumes up to its END_OBJECT. The loop stops at
     * END_ARRAY.
     */
    private void parseTasks(org.codehaus.jackson.JsonParser jp) throws IOException {
        if (jp.getCurrentToken() != org.codehaus.jackson.JsonToken.START_ARRAY) {
            throw new IOException("Tasks JSON needs to begin with START_ARRAY");
        }

        while (jp.nextToken() != org.codehaus.jackson.JsonToken.END_ARRAY) {
            AccomplishmentTask task = new AccomplishmentTask(this, jp);
            tasks.add(task);
        }
    }

    /**
     * Equality is by badge id alone, so two instances from separate loads compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Badge && ((Badge)o).getBadgeId() == this.getBadgeId();
    }

    @Override
    public int hashCode() {
        // Folds the long id into an int. Ids below Integer.MAX_VALUE hash to themselves, so 42
        // gives 42, and equal ids always give equal hashes.
        return (int)(this.getBadgeId() % Integer.MAX_VALUE);
    }
}
