/*
 * Keeps a context set once through initialize and offers a static lookup. The lookup queries the
 * external audio collection by display name and relative path and returns the first match's
 * content uri.
 */
package storage;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds a recording in MediaStore by its display name under Music/VoiceRecorder/.
 */
public final class MediaStoreUris {
    /**
     * The application context, kept once the first screen starts.
     */
    public Context context;

    public final void initialize(Context context) {
        this.context = context;
    }

    /**
     * The content uri of the audio row with this display name, or null when there is none.
     */
    public static Uri getRecordingUri(Context context, String name) {
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DISPLAY_NAME + "=? AND " + MediaStore.Audio.Media.RELATIVE_PATH + "=?";
        // Both the name and the folder must match exactly. If there are duplicates, the first row
        // the provider returns wins, and try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.Audio.Media._ID}, selection, new String[]{name, "Music/VoiceRecorder/"}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        }
        return null;
    }
}
