/*
 * Holds a game's package name and eapi key, read either from a streaming JSON object or from an
 * android_game_infos cursor row, and saves them with a per-thread cached insert statement. Column
 * positions are looked up once, when the class loads, from an InsertHelper on DatabaseProvider's
 * database, so that database must be open before the class is first used. loadGameIds lists the
 * distinct game ids stored in the table.
 */
package com.talmelio.android.arcade.data.filter;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talmelio.android.arcade.database.DatabaseProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AndroidGameInfo {

    private String packageName;
    private String eapiKey;

    private DetailedGame owner;

    private final static DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper( DatabaseProvider.getDatabase(),
            "android_game_infos" );

    /**
     * 0-based cursor column positions, one less than InsertHelper.getColumnIndex()
     */
    private final static int eapiKeyColumn = insertHelper.getColumnIndex( "eapi_key" ) - 1;
    private final static int packageColumn = insertHelper.getColumnIndex( "package" ) - 1;

    /**
     * ThreadLocal gives each thread its own statement from GameInfoStatementHolder, so save never
     * shares one SQLiteStatement between threads.
     */
    private final static ThreadLocal statementCache = new GameInfoStatementHolder();

    public static List<Long> loadGameIds(SQLiteDatabase db) {
        List<Long> ids = new ArrayList<Long>();

        String[] columns = new String[]{ "game_id" };

        Cursor cursor = null;
        try {
            // The first argument makes the query distinct, so each game id appears once however
            // many rows it has.
            cursor = db.query(true, "android_game_infos",
                              columns, null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ids.add( cursor.getLong(0) );
                cursor.moveToNext();
            }
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return ids;
    }

    AndroidGameInfo( DetailedGame owner, org.codehaus.jackson.JsonParser json) throws IOException {
        String packageName = null;
        String eapiKey = null;

        // The parser must sit on the object's opening brace; any other token throws IOException
        // before any field is read.
        if (json.getCurrentToken() != org.codehaus.jackson.JsonToken.START_OBJECT)
            throw new IOException( "Badge JsonParser must start on START_OBJECT" );

        // Each pass reads a field name, steps to its value, and keeps package or eapi_key as text.
        // skipChildren then passes over any nested object or array, so the loop stops at this
        // object's own END_OBJECT. Unknown fields are ignored, and absent ones stay null.
        while (json.nextToken() != org.codehaus.jackson.JsonToken.END_OBJECT) {
            String fieldName = json.getCurrentName();
            json.nextToken();  // move to value or START_OBJECT

            if ("package".equals( fieldName ))
                packageName = json.getText();
            else if ("eapi_key".equals( fieldName ))
                eapiKey = json.getText();

            json.skipChildren();
        }

        this.owner = owner;
        this.eapiKey = eapiKey;
        this.packageName = packageName;
    }

    AndroidGameInfo( DetailedGame owner, Cursor cursor ) {
        this.owner  = owner;
        // These positions come from the table's column order, so they only match a cursor that
        // selects every column in table order, such as a query with null columns.
        packageName = cursor.getString( packageColumn );
        eapiKey     = cursor.getString( eapiKeyColumn );
    }

    public String getPackageName() {
        return packageName;
    }

    public String getEapiKey() {
        return eapiKey;
    }

    boolean save() {
        SQLiteStatement stmt = (SQLiteStatement)statementCache.get();

        // Parameters 1 to 3 bind game id, package and key, so the cached statement's placeholders
        // must be in that order.
        stmt.bindLong(   1, owner.getGameId() );
        stmt.bindString( 2, packageName);
        stmt.bindString( 3, eapiKey);

        // executeInsert returns -1 on failure, so false means the row was not inserted.
        return stmt.executeInsert() >= 0;
    }
}
