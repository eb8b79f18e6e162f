package com.google.android.apps.analytics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

/**
 * Our store of referrer tracking information.
 */
class ReferrerStore {
  private SQLiteStatement statement = null;
  private DatabaseHelper database;

  /**
   * Creates a new ReferrerStore using the given DatabaseHelper backend.
   */
  ReferrerStore(DatabaseHelper databaseHelper) {
    database = databaseHelper;

    // the database helper makes sure the database is ready to query before we hit it.
    try {
      SQLiteDatabase db = databaseHelper.getWritableDatabase();
      db.close();
    } catch (SQLiteException e) {
      Log.e("googleanalytics", e.toString());
    }
  }

  public void saveReferrer(final String referrer) {
    try {
      SQLiteDatabase db = database.getWritableDatabase();

      ContentValues valuesToInsert = new ContentValues();
      
      valuesToInsert.put("referrer", referrer);
      
      db.insert("install_referrer", null, valuesToInsert);
    } catch (SQLiteException e) {
      Log.e("googleanalytics", e.toString());
    }
  }
}
