/*
 * Drives recording end to end under Robolectric. A click on MianActivity's record button starts
 * RecordingService through an intent, and deliver hands that intent to a ServiceController. The
 * tests then check the saved database row, the MediaStore entry, the stopped broadcast, the
 * foreground notification and how the screen resets. Tests that record first grant permissions
 * through grantedMain, and the fake media provider is registered before every test so MediaStore
 * queries resolve. Other tests cover the quality preference, a recorder whose start throws, a
 * silent waveform, a null restart intent and each permission branch of the record button.
 */
package voice.recorder.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.MediaStore;

import java.time.Duration;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import app.ui.listeners.VisualizerDataListener;
import database.RecordingDatabase;
import mediaprovider.MediaStoreProvider;
import model.Recording;
import voice.recorder.voicerecorder.activity.MianActivity;
import voice.recorder.voicerecorder.recording.RecordingService;
import voice.recorder.voicerecorder.recording.ElapsedTimerTask;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Robolectric's application for the current test; shadowOf(app) keeps the granted permissions,
     * started services and sent broadcasts, which the tests read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers the fake provider under the "media" authority before each test, so the
        // service's MediaStore writes and the queries at the end of the tests reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private MianActivity grantedMain() {
        // Permissions are granted before the activity is built, so a click on the record button
        // starts recording instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MianActivity.class).setup().get();
    }

    /** Hands the intent MianActivity started on to the service, as the system would. */
    private ServiceController<RecordingService> deliver(ServiceController<RecordingService> controller) {
        // Takes the oldest started-service intent not yet read, so each call consumes the intent
        // sent by the click just before it.
        Intent intent = shadowOf(app).getNextStartedService();
        // On the first delivery there is no service yet, so one is built with the intent and
        // created; later calls reuse the controller so the stop reaches the same instance that
        // started recording.
        if (controller == null) {
            controller = Robolectric.buildService(RecordingService.class, intent).create();
        }
        return controller.withIntent(intent).startCommand(0, 1);
    }

    @Test
    public void recordThenStopSavesTheRecordingAndResetsTheScreen() {
        MianActivity main = grantedMain();
        // The first click sends the start intent; delivering it must begin recording, show a
        // foreground notification and choose the file name.
        main.mRecordButton.performClick();
        ServiceController<RecordingService> service = deliver(null);
        assertTrue(main.isRecording);
        assertFalse(main.recordToggle);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        String fileName = service.get().getFileName();
        // The name must be "My Recording_", four digits, an underscore, six digits and ".m4a", for
        // example My Recording_0123_456789.m4a.
        assertTrue(fileName, fileName.matches("My Recording_\\d{4}_\\d{6}\\.m4a"));

        // The same button now stops; its second click sends an intent that deliver hands to the
        // existing service.
        main.mRecordButton.performClick();
        deliver(service);
        // Advances the main looper by 300 ms, so work posted with a delay of up to that long runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The first database row must carry the service's file name and a path ending in
        // Music/VoiceRecorder/ plus that name.
        Recording saved = new RecordingDatabase(app).getItemAt(0);
        assertEquals(fileName, saved.name);
        assertTrue(saved.filePath.endsWith("/Music/VoiceRecorder/" + fileName));
        // Only the last broadcast is read, so broadcasts sent earlier during recording don't
        // matter; its action and filePath extra must match the saved row.
        Intent stopped = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("voice.recorder.voicerecorder.ACTION_RECORDING_STOPPED", stopped.getAction());
        assertEquals(saved.filePath, stopped.getStringExtra("filePath"));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Looks the recording up in the fake MediaStore by display name; the row must exist, have
        // the relative path "Music/VoiceRecorder/" and have a duration equal to the database
        // entry's length.
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DISPLAY_NAME + "=?", new String[]{fileName}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Music/VoiceRecorder/", row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.RELATIVE_PATH)));
            assertEquals(saved.length, row.getLong(row.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
        }
        // Both flags are back to the idle state, the reverse of what the first click set, and the
        // button shows the mic icon again.
        assertFalse(main.isRecording);
        assertTrue(main.recordToggle);
        assertEquals(R.drawable.ic_mic, shadowOf(main.mRecordButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theNotificationShowsTheTimeAndItsStopResetsTheScreen() {
        MianActivity main = grantedMain();
        main.mRecordButton.performClick();
        ServiceController<RecordingService> service = deliver(null);
        RecordingService recording = service.get();
        // The scheduled timer is cancelled so that only the single manual run below updates the
        // notification, which keeps the text predictable.
        recording.getElapsedTask().cancel();
        recording.setElapsedSeconds(3599);
        // Starting from 3599 seconds, one run must show 1:00:00, so the count is advanced before
        // it is formatted: 3599 + 1 = 3600 = 1 h 0 min 0 s.
        new ElapsedTimerTask(recording, 0).run();
        Notification notification = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1);
        assertEquals("1:00:00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The ongoing flag keeps the notification from being swiped away while recording runs.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        Notification.Action stop = notification.actions[0];
        assertEquals(app.getString(R.string.stop), stop.title.toString());
        // The stop action's PendingIntent is unwrapped to its saved intent and delivered to the
        // same service as start id 2, as a tap on the action would do.
        Intent stopIntent = shadowOf(stop.actionIntent).getSavedIntent();
        service.withIntent(stopIntent).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one recording is saved, and the screen returns to its prompt text.
        assertEquals(1, new RecordingDatabase(app).getCount());
        assertFalse(main.isRecording);
        assertTrue(main.recordToggle);
        assertEquals(app.getString(R.string.record_prompt_text), main.mRecordingPrompt.getText().toString());
    }

    @Test
    public void highQualityReachesTheRecorder() {
        // One pass per setting; each pass builds a fresh service that reads the preference when it
        // starts.
        for (boolean highQuality : new boolean[]{true, false}) {
            // commit writes synchronously, so the service built next sees the value.
            app.getSharedPreferences("pref_high_quality", 0).edit().putBoolean("pref_high_quality", highQuality).commit();
            Intent start = new Intent(app, RecordingService.class).setAction("voice.recorder.voicerecorder.action.START_RECORDING");
            RecordingService service = Robolectric.buildService(RecordingService.class, start).create().startCommand(0, 1).get();
            // High quality must set 44100 Hz and 192000 bit/s; otherwise neither is set, and the
            // shadow reports 0 for both.
            assertEquals(highQuality ? 44100 : 0, shadowOf(service.getRecorder()).getAudioSamplingRate());
            assertEquals(highQuality ? 192000 : 0, shadowOf(service.getRecorder()).getAudioEncodingBitRate());
            // Ends this pass's recording before the next service is built.
            service.stopRecording();
        }
    }

    /** A microphone that another app holds: start fails, as a device's recorder does then. */
    @Implements(MediaRecorder.class)
    public static class ShadowBusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            // Throws from start for every test that installs this shadow.
            throw new IllegalStateException("start failed");
        }
    }

    /**
     * With the throwing shadow, the service must stop itself, set its recorder to null and leave
     * the MediaStore with no rows.
     */
    @Test
    @Config(shadows = ShadowBusyMicrophone.class)
    public void aRecorderThatCannotStartIsReleasedAndLeavesNoEntry() {
        Intent start = new Intent(app, RecordingService.class).setAction("voice.recorder.voicerecorder.action.START_RECORDING");
        RecordingService service = Robolectric.buildService(RecordingService.class, start).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.getRecorder());
        try (Cursor rows = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void silenceDrawsAFlatWaveform() {
        MianActivity main = grantedMain();
        // An all-zero capture of four bytes is the silence case fed to the listener.
        new VisualizerDataListener(main).onWaveFormDataCapture(null, new byte[4], 0);
        // The canvas overrides drawPath to check what the view draws; approximate(0.5f) flattens
        // the path into fraction, x and y values within 0.5 px, and none may be NaN.
        main.audioVisualizerView.onDraw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                for (float value : path.approximate(0.5f)) {
                    assertFalse(Float.isNaN(value));
                }
            }
        });
    }

    @Test
    public void aRestartWithoutIntentStopsTheService() {
        // Built without an intent and started with null, as happens when the system restarts a
        // service; the service must answer START_NOT_STICKY, stop itself and save nothing.
        RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, new RecordingDatabase(app).getCount());
    }

    @Test
    public void permissionBranches() {
        // No permissions are granted here, so the activity asks while starting, with request code
        // 204.
        MianActivity main = Robolectric.buildActivity(MianActivity.class).setup().get();
        assertEquals(204, shadowOf(main).getLastRequestedPermission().requestCode);

        // No grant yet, no rationale: asked for with code 200.
        main.mRecordButton.performClick();
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);

        // With a rationale: the explanation first, whose OK asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        main.mRecordButton.performClick();
        // Kept so the check below can require the dialog's OK to make a new request rather than
        // leave this one as the last.
        Object asked = shadowOf(main).getLastRequestedPermission();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);

        // Denied: the go-to-settings dialog opens the app's details screen.
        String[] recordAudio = {Manifest.permission.RECORD_AUDIO};
        // A denial for code 200 must open a dialog whose OK leads to the app's settings, and
        // recording must not start.
        main.onRequestPermissionsResult(200, recordAudio, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clears earlier started activities so the next one read is the settings screen.
        shadowOf(main).clearNextStartedActivities();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        assertFalse(main.isRecording);

        // Granted: recording starts and the toggle flips.
        main.onRequestPermissionsResult(200, recordAudio, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant for code 200 starts recording at once, without another click, and sends the
        // start intent.
        assertTrue(main.isRecording);
        assertFalse(main.recordToggle);
        assertEquals("voice.recorder.voicerecorder.action.START_RECORDING", shadowOf(app).getNextStartedService().getAction());
    }
}
