/*
 * Stores one shortened challenge link per user and game in the challenge_requests table. save
 * writes with replace and reports success when the returned row id is not negative. find queries
 * by user id and game id and rebuilds a request from the first matching row through the private
 * cursor constructor. It returns null when no row matches.
 */
package com.talmelio.android.arcade.data.challenge;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ChallengeRequest {

    private final long    userId;
    private final long    gameId;
    private final String  bitlyUrl;

    public ChallengeRequest ( long userId, long gameId, String bitlyUrl ) {
        this.userId   = userId;
        this.gameId   = gameId;
        this.bitlyUrl = bitlyUrl;
    }

    public boolean save( SQLiteDatabase db ) {
        ContentValues values = new ContentValues();
        values.put(  "user_id",   userId   );
        values.put(  "game_id",   gameId   );
        values.put( "bitly_url", bitlyUrl );
        
        // SQLiteDatabase.replace returns -1 on error, so false means nothing was written.
        return db.replace("challenge_requests", null, values) >= 0;
    }

    public String getBitlyUrl() {
        return bitlyUrl;
    }

    public static ChallengeRequest find(SQLiteDatabase db, long userId, long gameId) {
        ChallengeRequest request = null;

        Cursor cursor = db.query(
                "challenge_requests",
                null,
                "user_id=? and game_id=?",
                new String[]{ String.valueOf(userId), String.valueOf(gameId) },
                null, null, null);

        try {
            // Only the first row is read; any further matches are ignored.
            if (cursor.moveToFirst())
                request = new ChallengeRequest( cursor );
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return request;
    }

    /**
     * Reads the three columns by name, so the cursor must come from a query that includes user_id,
     * game_id and bitly_url.
     */
    private ChallengeRequest( Cursor c ) {
        userId    = c.getLong(   c.getColumnIndex(  "user_id" ) );
        gameId    = c.getLong(   c.getColumnIndex(  "game_id" ) );
        bitlyUrl  = c.getString( c.getColumnIndex( "bitly_url" ) );
    }
}
