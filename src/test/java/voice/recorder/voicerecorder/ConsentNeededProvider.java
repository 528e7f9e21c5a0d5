/*
 * Answers the "media" authority with one fixed row and turns every update or delete into a
 * RecoverableSecurityException, so nothing a caller asks it to change ever changes. Registering it
 * lets a test check that a write waiting for the user's consent leaves the list, the database and
 * the screen as they were.
 */
package voice.recorder.voicerecorder;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Icon;
import android.net.Uri;

/**
 * MediaStore as the app sees a recording it does not own: the row "take.m4a" can be read, but a
 * change or a delete first needs the user's consent.
 */
public final class ConsentNeededProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name", "duration", "date_added"});
        // Every query gets this row, whatever its selection, projection or sort order: id 7, a
        // 1000 ms duration and date_added 0.
        cursor.addRow(new Object[]{7, "take.m4a", 1000, 0});
        return cursor;
    }

    private RecoverableSecurityException consentNeeded() {
        // The consent action wraps an immutable PendingIntent for an activity intent with action
        // "consent"; nothing here launches it.
        PendingIntent ask = PendingIntent.getActivity(getContext(), 0, new Intent("consent"), PendingIntent.FLAG_IMMUTABLE);
        Icon icon = Icon.createWithResource(getContext(), R.drawable.ic_mic);
        return new RecoverableSecurityException(new SecurityException(), "consent", new RemoteAction(icon, "consent", "consent", ask));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw consentNeeded();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw consentNeeded();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mp4";
    }
}
