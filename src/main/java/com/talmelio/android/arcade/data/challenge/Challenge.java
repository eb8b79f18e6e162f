/*
 * Holds one challenge (challenger name and id, statistic id, game id) and mirrors a user's
 * challenge list into the challenges SQLite table. syncToDisk deletes the user's rows and rewrites
 * each challenge through saveForRecipient. loadFromDisk reads them back, drops those whose game
 * the GameRepository cannot find, and hands the rest to User.replaceChallenges. Both return early
 * for guest users, and the cursor constructor depends on the column names that saveForRecipient
 * writes.
 */
package com.talmelio.android.arcade.data.challenge;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.util.Logger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class Challenge {

    private final long statisticId;
    private final long gameId;
    private final long challengerId;
    private final String challengerName;

    public Challenge ( String  challengerName,
                       long    challengerId,
                       long    statisticId,
                       long    gameId ) {
        this.statisticId    = statisticId;
        this.challengerName = challengerName;
        this.challengerId   = challengerId;
        this.gameId         = gameId;
        
    }

    /**
     * Columns are looked up by name, so the cursor must hold the same columns that
     * saveForRecipient writes.
     */
    public Challenge( Cursor cursor ) {
        challengerName = cursor.getString( cursor.getColumnIndex("challenger_name") );
        challengerId   = cursor.getLong( cursor.getColumnIndex("challenger_id") );
        statisticId    = cursor.getLong( cursor.getColumnIndex("statistic_id") );
        gameId         = cursor.getLong( cursor.getColumnIndex("game_id") );
    }

    private void saveForRecipient(SQLiteDatabase db, User recipient) {
        ContentValues values = new ContentValues();
        values.put( "statistic_id",    statisticId  );
        values.put( "challenger_name", challengerName );
        values.put( "challenger_id",   challengerId );
        values.put( "recipient_id",    recipient.getId() );
        values.put( "game_id",         gameId       );

        // replace runs an INSERT OR REPLACE, so a row that clashes on a unique key of the table is
        // overwritten instead of rejected.
        db.replace("challenges", null, values);
    }

    public static void syncToDisk( User user ) {
        SQLiteDatabase db = DatabaseProvider.getDatabase();

        if (user == null || user.isGuest())
            return;

        Logger.info("Syncing challenge info to disk");

        // The recipient's rows are removed first, so challenges no longer in the user's list do
        // not survive on disk; a user with no challenges ends with no rows.
        db.delete("challenges", "recipient_id=?",
                new String[]{String.valueOf(user.getId())});

        // The cast assumes getChallenges holds only Challenge objects.
        for (Challenge c : (Collection<Challenge>) user.getChallenges() )
            c.saveForRecipient(db, user);
    }

    /**
     * Synchronized on the class, so concurrent loads run one at a time. Returns without change for
     * a guest user or when no database is available.
     */
    public static synchronized void loadFromDisk(GameRepository games, User user) {
        SQLiteDatabase db = DatabaseProvider.getDatabase();

        if (user.isGuest() || db == null)
            return;

        List<Challenge> challenges = new LinkedList<Challenge>();

        Cursor cursor = db.query(
                "challenges",
                null,
                "recipient_id=?",
                new String[]{ String.valueOf(user.getId()) },
                null, null, null, null);

        try {
            // On an empty result moveToFirst fails and leaves the cursor after the last row, so
            // the loop body never runs and an empty list is handed over.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Challenge c = new Challenge(cursor);
                
                // Challenges whose game the repository does not know are dropped, so the user is
                // never given one that points at a missing game.
                if ( games.findGame(c.getGameId()) != null )
                    challenges.add(c);

                cursor.moveToNext();
            }
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        Logger.info("Loaded " + challenges.size() + " challenge(s) from DB");

        // Passes false here, where DownloadIncomingChallengesTask passes true.
        user.replaceChallenges( challenges, false );
    }

    /**
     * True when the challenger's id differs from the given user's id, meaning someone else sent
     * the challenge.
     */
    public boolean isFromOtherUser( User user ) {
        return user.getId() != challengerId;
    }

    public long getGameId() {
        return gameId;
    }

    public String getChallengerName() {
        return challengerName;
    }
}
