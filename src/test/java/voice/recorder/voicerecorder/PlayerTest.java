/*
 * Drives PlayerActivity with Robolectric against a MediaStore holding one recording, "take.m4a",
 * which the fake media player reports as ten seconds long. Each test starts the activity from the
 * first database row. The tests cover playback and pausing, seeking from the seek bar, the delete
 * and rename dialogs and the result they report, that a rename or delete that did not happen
 * reports nothing, sharing through a chooser, and how the ad view follows the activity's
 * lifecycle.
 */
package voice.recorder.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import database.RecordingDatabase;
import mediaprovider.MediaStoreProvider;
import storage.MediaStoreUris;
import voice.recorder.voicerecorder.activity.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Uri uri;

    @Before
    public void setUp() {
        // Running animators make Robolectric's idle() move the clock on: they end at once here.
        ValueAnimator.setDurationScale(0);
        // The app's MediaStoreProvider answers the "media" authority, so the insert and the
        // lookups below go through it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "take.m4a");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/VoiceRecorder");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The content URI is looked up by display name after the insert; the same URI keys the
        // player's media info and the database row.
        uri = MediaStoreUris.getRecordingUri(app, "take.m4a");
        // MediaInfo(10_000, 0) gives a 10 s duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        new RecordingDatabase(app).saveRecording("take.m4a", uri.toString(), 10_000, 0);
    }

    private ActivityController<PlayerActivity> player() {
        // The activity receives its recording as the parcelable "recording_item" extra, read from
        // the first database row.
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("recording_item", new RecordingDatabase(app).getItemAt(0));
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A device reports the synchronous prepare through the looper; Robolectric's player does not. */
    private static void play(PlayerActivity activity) {
        activity.playButton.performClick();
        // Only a player left in PREPARED gets its listener invoked by hand; a player in any other
        // state is left alone.
        if (shadowOf(activity.mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARED) {
            shadowOf(activity.mediaPlayer).invokePreparedListener();
        }
    }

    @Test
    public void playPauseAndFinish() {
        PlayerActivity activity = player().get();
        assertEquals("take.m4a", activity.fileNameView.getText().toString());
        // 10_000 ms is shown as minutes and seconds, "00:10".
        assertEquals("00:10", activity.fileLengthView.getText().toString());

        play(activity);
        assertTrue(activity.isPlaying);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_pause, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());
        assertEquals(10_000, activity.seekBar.getMax());
        idleFor(2_100);
        // After 2.1 s of playback the label shows whole seconds, "00:02".
        assertEquals("00:02", activity.currentProgressView.getText().toString());

        activity.playButton.performClick();
        assertFalse(activity.isPlaying);
        assertFalse(activity.mediaPlayer.isPlaying());
        // The position must not move while paused for three more seconds.
        int paused = activity.mediaPlayer.getCurrentPosition();
        idleFor(3_000);
        assertEquals(paused, activity.mediaPlayer.getCurrentPosition());

        play(activity);
        assertTrue(activity.mediaPlayer.isPlaying());
        // From about 2 s, nine more seconds pass the 10 s end: completion releases the player,
        // clears isPlaying, fills the seek bar to its max and brings back the play icon.
        idleFor(9_000);
        assertNull(activity.mediaPlayer);
        assertFalse(activity.isPlaying);
        assertEquals(10_000, activity.seekBar.getProgress());
        assertEquals("00:10", activity.currentProgressView.getText().toString());
        assertEquals(R.drawable.ic_media_play, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDragSeeksThePlayer() {
        PlayerActivity activity = player().get();
        play(activity);
        SeekBar seekBar = activity.seekBar;
        // The change is flagged as coming from the user, which makes the activity seek the player
        // to 7_000 ms, shown as "00:07".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 7_000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7_000, activity.mediaPlayer.getCurrentPosition());
        assertEquals("00:07", activity.currentProgressView.getText().toString());
    }

    @Test
    public void deleteRemovesTheRecordingAndReports() {
        PlayerActivity activity = player().get();
        activity.findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_text_delete), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The negative button dismisses without deleting, so the activity keeps running.
        dialog.findViewById(R.id.negative_button).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive_button).performClick();
        assertTrue(activity.isFinishing());
        // A confirmed delete finishes with RESULT_OK and action "delete", having removed both the
        // database row and the MediaStore entry.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("delete", shadowOf(activity).getResultIntent().getStringExtra("action"));
        assertEquals(0, new RecordingDatabase(app).getCount());
        assertNull(MediaStoreUris.getRecordingUri(app, "take.m4a"));
    }

    @Test
    public void renameNeedsANameAndReports() {
        PlayerActivity activity = player().get();
        activity.findViewById(R.id.btn_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.new_name);
        // A name of only whitespace is refused and keeps the dialog open.
        name.setText(" ");
        dialog.findViewById(R.id.positive_button).performClick();
        assertTrue(dialog.isShowing());

        name.setText("meeting");
        dialog.findViewById(R.id.positive_button).performClick();
        assertFalse(dialog.isShowing());
        // ".m4a" is appended to the entered name, and the MediaStore entry keeps its URI under the
        // new name.
        assertEquals("meeting.m4a", activity.fileNameView.getText().toString());
        assertEquals("rename", shadowOf(activity).getResultIntent().getStringExtra("action"));
        assertEquals("meeting.m4a", new RecordingDatabase(app).getItemAt(0).name);
        assertEquals(uri, MediaStoreUris.getRecordingUri(app, "meeting.m4a"));
    }

    @Test
    public void aRenameOrDeleteThatDidNotHappenIsNotReported() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT set to 28 the rename works on the file in the external VoiceRecorder
        // folder, where "taken.m4a" already exists; the finally block restores the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), "VoiceRecorder");
            folder.mkdirs();
            new File(folder, "taken.m4a").createNewFile();
            PlayerActivity activity = player().get();
            // The name clash leaves the shown name, the result and the database untouched.
            activity.renameRecording("taken.m4a");
            assertEquals("take.m4a", activity.fileNameView.getText().toString());
            assertNull(shadowOf(activity).getResultIntent());
            assertEquals("take.m4a", new RecordingDatabase(app).getItemAt(0).name);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // MediaStore asks for the user's consent first.
        Robolectric.setupContentProvider(ConsentNeededProvider.class, "media");
        // A new activity is built so its rename and delete reach the consent provider; both throw
        // there, and neither may report a result, finish the activity or drop the database row.
        PlayerActivity activity = player().get();
        activity.renameRecording("free.m4a");
        activity.deleteRecording();
        assertEquals("take.m4a", activity.fileNameView.getText().toString());
        assertNull(shadowOf(activity).getResultIntent());
        assertFalse(activity.isFinishing());
        assertEquals(1, new RecordingDatabase(app).getCount());
    }

    @Test
    public void shareSendsTheRecordingsUri() {
        PlayerActivity activity = player().get();
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getString(R.string.send_to), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.btn_player_quit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAdIsLoadedOnceAndFollowsTheScreen() {
        ActivityController<PlayerActivity> controller = player();
        PlayerActivity activity = controller.get();
        // Idling 100 ms lets the activity attach the ad view and request an ad.
        idleFor(100);
        assertEquals(activity.adView, activity.adContainer.getChildAt(0));
        assertTrue(activity.adRequested);
        ads.AdRequest loaded = activity.adView.loadedRequest;
        activity.adContainer.requestLayout();
        idleFor(100);
        // Compared by identity: a second layout pass must not issue a new ad request.
        assertTrue(loaded == activity.adView.loadedRequest);

        play(activity);
        MediaPlayer mediaPlayer = activity.mediaPlayer;
        // Pausing the activity pauses both the ad and playback; resuming resumes the ad.
        controller.pause();
        assertTrue(activity.adView.paused);
        assertFalse(mediaPlayer.isPlaying());
        controller.resume();
        assertFalse(activity.adView.paused);
        // Destroying the activity destroys the ad view and releases the player, leaving the field
        // null.
        controller.pause().stop().destroy();
        assertTrue(activity.adView.destroyed);
        assertNull(activity.mediaPlayer);
    }
}
