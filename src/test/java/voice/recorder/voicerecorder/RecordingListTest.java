/*
 * Drives the recordings list screen with Robolectric, filling the app's MediaStore provider with
 * rows and checking what the list shows and what its menus do. It covers the time format on the
 * cards, case-insensitive search, rename and delete from the options sheet and the long-press
 * menu, the empty state as rows come and go, file-based renames with the SDK level set below 29, a
 * delete waiting for consent, the shared order of share, rename and delete in both menus, and how
 * a player result refreshes the list.
 */
package voice.recorder.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import adapter.FileViewerAdapter;
import app.dialog.FileOptionsDialog;
import database.RecordingDatabase;
import mediaprovider.MediaStoreProvider;
import model.Recording;
import voice.recorder.voicerecorder.activity.FileViewerActivity;

@RunWith(RobolectricTestRunner.class)
public class RecordingListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private void addToMediaStore(String name, long durationMs) {
        // Rows go to Music/VoiceRecorder with a fixed date_added, so only name and duration differ
        // between them.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/VoiceRecorder");
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        values.put(MediaStore.MediaColumns.DATE_ADDED, 1_700_000_000L);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static FileViewerActivity open() {
        return Robolectric.buildActivity(FileViewerActivity.class).setup().get();
    }

    private static View card(FileViewerActivity activity, int position) {
        // An exact 1080x1920 measure and layout make the RecyclerView bind its view holders;
        // without layout the holder lookup finds nothing.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView sheetRows(FileViewerActivity activity, int position) {
        // The card's more button shows a FileOptionsDialog fragment; idling runs the fragment
        // transaction so it can be found by its tag and its list read.
        card(activity, position).findViewById(R.id.more_button).performClick();
        idle();
        FileOptionsDialog sheet = (FileOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("FileOptionsDialog");
        return sheet.getView().findViewById(R.id.list_view);
    }

    private static AlertDialog longPressMenu(FileViewerActivity activity, int position) {
        // A long press on the card shows an AlertDialog whose list holds the same actions.
        card(activity, position).findViewById(R.id.card_view).performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int mediaStoreRows(String name) {
        // Counts MediaStore rows with exactly this display name; try-with-resources closes the
        // cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void listSearchRenameAndDelete() {
        addToMediaStore("first.m4a", 65_000);
        addToMediaStore("Second.m4a", 3_725_000);
        FileViewerActivity activity = open();
        FileViewerAdapter adapter = activity.fileViewerAdapter;
        assertEquals(2, adapter.getItemCount());
        assertEquals("first.m4a", text(card(activity, 0), R.id.file_name_text));
        // 65_000 ms is 1 min 5 s, "01:05"; 3_725_000 ms is 3725 s = 1 h 2 min 5 s, shown with
        // hours as "1:02:05".
        assertEquals("01:05", text(card(activity, 0), R.id.file_length_text));
        assertEquals("1:02:05", text(card(activity, 1), R.id.file_length_text));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        // The query "SECOND" must match "Second.m4a", so filtering ignores case; collapsing the
        // search view brings back the full list.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("SECOND", false);
        assertEquals(1, adapter.getItemCount());
        assertEquals("Second.m4a", adapter.getItem(0).name);
        search.collapseActionView();
        assertEquals(2, adapter.getItemCount());

        ListView rows = sheetRows(activity, 0);
        // Row 1 of the sheet is rename.
        rows.performItemClick(null, 1, 1);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.new_name)).setText("  interview ");
        // Surrounding spaces are trimmed and ".m4a" is appended, giving "interview.m4a" in the
        // database, the adapter and MediaStore, with no row left under the old name.
        rename.findViewById(R.id.positive_button).performClick();
        assertFalse(rename.isShowing());
        assertEquals("interview.m4a", new RecordingDatabase(app).getItemAt(0).name);
        assertEquals("interview.m4a", adapter.getItem(0).name);
        assertEquals(1, mediaStoreRows("interview.m4a"));
        assertEquals(0, mediaStoreRows("first.m4a"));

        // Row 2 of the long-press menu is delete; confirming it removes the second recording from
        // the adapter, the database and MediaStore.
        longPressMenu(activity, 1).getListView().performItemClick(null, 2, 2);
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_text_delete), ((TextView) delete.findViewById(R.id.message)).getText().toString());
        delete.findViewById(R.id.positive_button).performClick();
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, new RecordingDatabase(app).getCount());
        assertEquals(0, mediaStoreRows("Second.m4a"));
    }

    @Test
    public void emptyStateFollowsTheRows() {
        FileViewerActivity activity = open();
        assertEquals(View.VISIBLE, activity.noDataLinearLayout.getVisibility());
        // With no rows the empty view shows and the list is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.recyclerView.getVisibility());

        // A recording saved while the list is open shows up.
        new RecordingDatabase(app).saveRecording("new.m4a", "/x/new.m4a", 1000, 0);
        // The adapter picks up the saved row without the screen being reopened, and the two
        // visibilities swap.
        assertEquals(1, activity.fileViewerAdapter.getItemCount());
        assertEquals(View.INVISIBLE, activity.noDataLinearLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());

        activity.fileViewerAdapter.deleteRecording(0);
        // Deleting the last row brings the empty view back.
        assertEquals(View.VISIBLE, activity.noDataLinearLayout.getVisibility());
    }

    @Test
    public void aBlankNameKeepsTheRenameDialogOpen() {
        addToMediaStore("first.m4a", 1000);
        FileViewerActivity activity = open();
        activity.fileViewerAdapter.showRenameDialog(0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.new_name)).setText("   ");
        rename.findViewById(R.id.positive_button).performClick();
        // A name of spaces only is refused: the dialog stays open and the row keeps its name.
        assertTrue(rename.isShowing());
        assertEquals("first.m4a", new RecordingDatabase(app).getItemAt(0).name);
    }

    @Test
    public void belowApi29AnExistingFileOrAFailedMoveKeepsTheRow() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "VoiceRecorder");
        folder.mkdirs();
        new File(folder, "old.m4a").createNewFile();
        new File(folder, "taken.m4a").createNewFile();
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT at 28 the list comes from the two files in the external VoiceRecorder
        // folder; the finally block puts the real level back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            FileViewerActivity activity = open();
            assertEquals(2, activity.fileViewerAdapter.getItemCount());
            // The two files may be listed in either order, so the index of "old.m4a" is looked up.
            int old = "old.m4a".equals(activity.fileViewerAdapter.getItem(0).name) ? 0 : 1;
            activity.fileViewerAdapter.renameRecording(old, "taken.m4a");
            // A name already taken only shows the file-exists toast and leaves the old file in
            // place.
            assertEquals(app.getString(R.string.toast_file_exists, "taken.m4a"), ShadowToast.getTextOfLatestToast());
            assertTrue(new File(folder, "old.m4a").exists());

            // A free name moves the file on disk.
            activity.fileViewerAdapter.renameRecording(old, "free.m4a");
            assertTrue(new File(folder, "free.m4a").exists());
            assertFalse(new File(folder, "old.m4a").exists());

            // A folder of the new name makes the move fail: the row keeps its name and file.
            new File(folder, "dir.m4a").mkdir();
            activity.fileViewerAdapter.renameRecording(old, "dir.m4a");
            // After the failed move the row is still named "free.m4a" and its path still points at
            // a regular file.
            assertEquals("free.m4a", activity.fileViewerAdapter.getItem(old).name);
            assertTrue(new File(activity.fileViewerAdapter.getItem(old).filePath).isFile());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aDeleteThatWaitsForConsentKeepsTheRow() {
        // This provider's single row, "take.m4a", fills the list, and its delete throws a
        // RecoverableSecurityException, so the row must stay in both the adapter and the database.
        Robolectric.setupContentProvider(ConsentNeededProvider.class, "media");
        FileViewerActivity activity = open();
        activity.fileViewerAdapter.deleteRecording(0);
        assertEquals(1, activity.fileViewerAdapter.getItemCount());
        assertEquals("take.m4a", new RecordingDatabase(app).getItemAt(0).name);
    }

    @Test
    public void bothMenusShareRenameAndDeleteInThatOrder() {
        addToMediaStore("first.m4a", 1000);
        FileViewerActivity activity = open();
        Uri uri = storage.MediaStoreUris.getRecordingUri(activity, "first.m4a");
        for (int menu = 0; menu < 2; menu++) {
            ListView rows = menu == 0 ? sheetRows(activity, 0) : longPressMenu(activity, 0).getListView();
            // Clearing earlier started intents ensures the chooser read next comes from this
            // click.
            shadowOf(activity).clearNextStartedActivities();
            rows.performItemClick(null, 0, 0);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(app.getString(R.string.send_to), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("audio/*", send.getType());
            assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

            rows = menu == 0 ? sheetRows(activity, 0) : longPressMenu(activity, 0).getListView();
            rows.performItemClick(null, 1, 1);
            // Row 1 opens the rename dialog, found by its new_name field; the menu is opened again
            // before the next click.
            assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.new_name) != null);
            ShadowDialog.getLatestDialog().dismiss();
            rows = menu == 0 ? sheetRows(activity, 0) : longPressMenu(activity, 0).getListView();
            // Row 2 opens the delete confirmation, found by its message view.
            rows.performItemClick(null, 2, 2);
            assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.message) != null);
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void aCardOpensThePlayerAndItsResultRefreshesTheList() {
        addToMediaStore("first.m4a", 1000);
        addToMediaStore("second.m4a", 1000);
        FileViewerActivity activity = open();
        // Tapping the second card starts the player for a result with request code 3001 and that
        // card's recording as the extra.
        card(activity, 1).findViewById(R.id.card_view).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3001, started.requestCode);
        Recording recording = started.intent.getParcelableExtra("recording_item");
        assertEquals("second.m4a", recording.name);

        // The row is removed from the saved_recordings table directly, so only a refresh can make
        // the list shrink.
        new RecordingDatabase(app).getWritableDatabase().delete("saved_recordings", "_ID=?", new String[]{String.valueOf(recording.id)});
        // A cancelled result leaves the list as it was, even with action "delete".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("action", "delete"));
        assertEquals(2, activity.fileViewerAdapter.getItemCount());
        // RESULT_OK with action "delete" reloads the list from the database, leaving one card and
        // no second row.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("action", "delete"));
        assertEquals(1, activity.fileViewerAdapter.getItemCount());
        assertNull(new RecordingDatabase(app).getItemAt(1));
    }
}
