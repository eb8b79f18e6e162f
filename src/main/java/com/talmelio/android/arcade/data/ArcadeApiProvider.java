/*
 * Read-only ContentProvider that answers a single query. A URI whose path is exactly current_user
 * returns a one-row cursor with the signed-in user's name and icon path, loaded from the database
 * opened in onCreate. Inserts, updates and deletes change nothing, and any other query URI logs a
 * warning and returns null.
 */
package com.talmelio.android.arcade.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.database.MainDatabaseOpenHelper;
import com.talmelio.android.arcade.provider.ProviderContract;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;

import java.util.List;

public class ArcadeApiProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        FileUtils.init(getContext());
        // queryCurrentUser reads users through this handle, so onCreate must run first; the
        // provider reports a successful start only if the handle is non-null.
        database = new MainDatabaseOpenHelper(getContext()).getWritableDatabase();
        return database != null;
    }

    @Override
    public Cursor query(Uri arcadeUri, String[] projection, String selection,
            String[] args, String sort) {
        Cursor result = null;
        // Projection, selection, args and sort are ignored and only the path is matched, so a path
        // of current_user matches while current_user/1 does not.
        List<String> path = arcadeUri.getPathSegments();
        if (path.size() == 1 && "current_user".equals(path.get(0))) {
            result = queryCurrentUser();
        } else {
            // URI doesn't match expected patterns
            Logger.warn("ArcadeApiProvicer - resource not found: " + arcadeUri);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // The same item MIME type is returned for every URI.
        return "vnd.android.cursor.item/vnd.talmelio.android.kongarcade.game";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
    
    private Cursor queryCurrentUser() {
        // The cursor uses the contract's user columns and has room for one row.
        MatrixCursor result = new MatrixCursor(
            ProviderContract.USER_PROJECTION, 1);
        
        long id = UserSessionManager.getCurrentUserId(
            (ArcadeApplication)getContext().getApplicationContext());
        User cur = User.load(database, id);
        // MatrixCursor.addRow throws IllegalArgumentException unless the row has as many values as
        // USER_PROJECTION has columns, so these two values must follow that column order.
        result.addRow( new String[] { cur.getUsername(), cur.getIconPath() });
        
        return result;
    }
}
