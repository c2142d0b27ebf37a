/*
 * SQLite store for location JSON in a single table, where the autoincrement id orders records
 * oldest first. persist inserts a record and trims the table to the newest max rows. all,
 * nextUnsynced and nextUnsyncedBatch read oldest first through query. markSynced deletes a record
 * by id, while markFailed only logs, so the record stays for a later sync. The methods that reach
 * the database are synchronized on the DAO, which BackgroundGeolocation shares as one static
 * instance.
 */
package com.dorbefen.locationmanager.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorbefen.locationmanager.TSLog;
import com.dorbefen.locationmanager.data.LocationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The location store: one SQLite table of location JSON, oldest first.
 */
public class LocationDAO extends SQLiteOpenHelper {
    private static final String TABLE = "locations";

    public LocationDAO(Context context) {
        // Schema version 1; raising the number makes SQLiteOpenHelper call onUpgrade on existing
        // databases.
        super(context, "locationmanager.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored record and then recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * @return all records, oldest first
     */
    public synchronized List<LocationModel> all() {
        return query(null);
    }

    /**
     * Stores a location; keeps at most the max newest records when max > 0.
     * @return whether it was stored
     */
    public synchronized boolean persist(JSONObject json, Integer max) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("json", json.toString());
        // insert returns -1 on failure, and the caller then gets false with no trimming done.
        if (db.insert(TABLE, null, values) == -1) {
            return false;
        }
        // With max 3 and ids 1 to 5 stored, the subquery keeps 5, 4 and 3 and deletes 1 and 2; a
        // max of 0 or less keeps everything.
        if (max > 0) {
            db.execSQL("DELETE FROM " + TABLE + " WHERE id NOT IN (SELECT id FROM " + TABLE
                    + " ORDER BY id DESC LIMIT ?)", new Object[]{max});
        }
        return true;
    }

    public synchronized long count() {
        // Counts every row in the table.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    public synchronized LocationModel nextUnsynced() {
        // A limit of "1" returns the oldest row, and the method gives null when the table is
        // empty.
        List<LocationModel> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * @return up to size oldest records, all of them when size <= 0
     */
    public synchronized List<LocationModel> nextUnsyncedBatch(int size) {
        // Size 10 gives the 10 oldest rows; size 0 or less passes a null limit and so returns all
        // rows.
        return query(size > 0 ? String.valueOf(size) : null);
    }

    public synchronized void markSynced(LocationModel location) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(location.id)});
    }

    public synchronized void markAllSynced(List<LocationModel> locations) {
        for (LocationModel location : locations) {
            markSynced(location);
        }
    }

    /**
     * A failed upload leaves the record stored for the next sync.
     */
    public void markFailed(LocationModel location) {
        TSLog.w("Upload failed, location kept: " + location.id);
    }

    public void markAllFailed(List<LocationModel> locations) {
        for (LocationModel location : locations) {
            markFailed(location);
        }
    }

    private List<LocationModel> query(String limit) {
        List<LocationModel> rows = new ArrayList<>();
        // Rows are ordered by id ascending, which is insertion order, and a null limit means no
        // limit.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "json"}, null, null, null, null, "id ASC", limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(new LocationModel(cursor.getLong(0), new JSONObject(cursor.getString(1))));
            }
        } catch (JSONException e) {
            TSLog.e(e.getMessage());
        } finally {
            // The finally block closes the cursor whether reading finished, failed on JSON or
            // threw.
            cursor.close();
        }
        return rows;
    }
}
