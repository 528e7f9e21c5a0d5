/*
 * SQLite helper for the recordings table. Rows are read back by position in _ID order, so a list
 * adapter can treat the table as an indexed list. Writes through saveRecording and renameItem
 * notify the one listener held in the static callbacks field.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import callbacks.ItemCallbacks;

import model.Recording;

/**
 * The saved recordings, oldest first, in the table saved_recordings. The open list hears of every
 * save and rename through callbacks.
 */
public final class RecordingDatabase extends SQLiteOpenHelper {
    /**
     * Static and single: only the last assigned listener hears changes, and it stays referenced
     * until it is cleared.
     */
    public static ItemCallbacks callbacks;

    public RecordingDatabase(Context context) {
        super(context, "saved_recordings.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE saved_recordings (_ID INTEGER PRIMARY KEY AUTOINCREMENT, recording_name TEXT, file_path TEXT, length INTEGER, time_added INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema upgrade drops the table, losing every saved row, and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS saved_recordings");
        onCreate(db);
    }

    public final int getCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "saved_recordings");
    }

    /**
     * Null past the last row.
     */
    public final Recording getItemAt(int position) {
        // Each call runs a full query and walks to the requested position, so every lookup repeats
        // the query. Try-with-resources closes the cursor on every path.
        try (Cursor cursor = getReadableDatabase().query("saved_recordings", null, null, null, null, null, "_ID")) {
            if (!cursor.moveToPosition(position)) {
                return null;
            }
            // Position 0 is the smallest _ID, the oldest insert, because AUTOINCREMENT ids only
            // grow.
            return new Recording(cursor.getInt(cursor.getColumnIndexOrThrow("_ID")),
                    cursor.getString(cursor.getColumnIndexOrThrow("recording_name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("file_path")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("length")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("time_added")));
        }
    }

    public final long saveRecording(String name, String path, long length, long time) {
        ContentValues values = new ContentValues();
        values.put("recording_name", name);
        values.put("file_path", path);
        values.put("length", length);
        values.put("time_added", time);
        // insert returns the new row id, or -1 when it fails; the listener is told in either case.
        long id = getWritableDatabase().insert("saved_recordings", null, values);
        if (callbacks != null) {
            callbacks.reload();
        }
        return id;
    }

    public final void renameItem(Recording recording, String name, String path) {
        ContentValues values = new ContentValues();
        values.put("recording_name", name);
        values.put("file_path", path);
        // Only the name and path columns change; length and time_added keep their stored values.
        // The row is matched by the Recording's id.
        getWritableDatabase().update("saved_recordings", values, "_ID=?", new String[]{String.valueOf(recording.id)});
        if (callbacks != null) {
            callbacks.reload();
        }
    }
}
