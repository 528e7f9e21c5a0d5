package mediaprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the device's MediaStore, which Robolectric does not have. Registered for the
 * "media" authority by the tests (Robolectric.setupContentProvider), it keeps the audio rows of
 * content://media/external/audio/media in an in-memory SQLite table and each row's file under
 * external storage at RELATIVE_PATH + DISPLAY_NAME: insert creates the file, a new display name
 * moves it, delete removes it and openFile opens it.
 */
public final class MediaStoreProvider extends ContentProvider {
    public SQLiteDatabase database;

    @Override
    public final boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, relative_path TEXT, mime_type TEXT, duration INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER, _data TEXT)");
        return true;
    }

    /**
     * The row's selection: the one row a uri ending in an id names, else the caller's selection.
     */
    private static String where(Uri uri, String selection) {
        // A row uri keeps only its id and drops the caller's selection, unlike MediaStore, which
        // applies both the id and the selection.
        return isRow(uri) ? "_id=" + ContentUris.parseId(uri) : selection;
    }

    private static boolean isRow(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static File fileOf(String relativePath, String displayName) {
        return new File(Environment.getExternalStorageDirectory(), relativePath + displayName);
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString("relative_path");
        if (relativePath == null) {
            relativePath = Environment.DIRECTORY_MUSIC + "/";
        }
        if (!relativePath.endsWith("/")) {
            relativePath += "/";
        }
        row.put("relative_path", relativePath);
        File file = fileOf(relativePath, row.getAsString("_display_name"));
        try {
            file.getParentFile().mkdirs();
            // An existing file is reused as it is, so two rows can share one file; MediaStore
            // instead gives the new item a unique display name.
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        row.put("_data", file.getAbsolutePath());
        return ContentUris.withAppendedId(uri, database.insert("audio", null, row));
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every uri reaches the one audio table, whatever collection it names, unlike MediaStore,
        // which serves each collection separately.
        return database.query("audio", projection, where(uri, selection), isRow(uri) ? null : selectionArgs, null, null, sortOrder);
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        String[] args = isRow(uri) ? null : selectionArgs;
        if (values.containsKey("_display_name")) {
            try (Cursor cursor = database.query("audio", new String[]{"_id", "relative_path", "_data"}, where, args, null, null, null)) {
                while (cursor.moveToNext()) {
                    File moved = fileOf(cursor.getString(1), values.getAsString("_display_name"));
                    new File(cursor.getString(2)).renameTo(moved);
                    ContentValues data = new ContentValues();
                    data.put("_data", moved.getAbsolutePath());
                    database.update("audio", data, "_id=" + cursor.getLong(0), null);
                }
            }
        }
        return database.update("audio", values, where, args);
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        String[] args = isRow(uri) ? null : selectionArgs;
        try (Cursor cursor = database.query("audio", new String[]{"_data"}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return database.delete("audio", where, args);
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = database.query("audio", new String[]{"_data"}, where(uri, null), null, null, null, null)) {
            if (!isRow(uri) || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public final String getType(Uri uri) {
        // Every uri reports audio/mp4, unlike MediaStore, which reports each item's own type.
        return "audio/mp4";
    }
}
