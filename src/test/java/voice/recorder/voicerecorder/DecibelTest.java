/*
 * Drives the decibel screen through Robolectric with a fake microphone whose loudness a test sets
 * by changing one field. The first test checks the current, minimum, average and maximum readings
 * as the signal changes. The second covers the RECORD_AUDIO request with code 200, a denial, a
 * later grant, and that readings stop once the activity is destroyed. The third checks that the
 * main screen's decibel button asks for the microphone with code 201, shows a rationale dialog
 * when one is due, and opens the decibel screen once the permission is held.
 */
package voice.recorder.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import mediaprovider.MediaStoreProvider;
import voice.recorder.voicerecorder.activity.DecibelActivity;
import voice.recorder.voicerecorder.activity.MianActivity;

@RunWith(RobolectricTestRunner.class)
public class DecibelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The microphone's signal: a square wave of this amplitude, so its RMS is the amplitude. */
    private short amplitude;

    @Before
    public void setUp() {
        // Every AudioRecord read is served by this source, so setting the amplitude field before
        // or between reads decides the next reading.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Alternating +amplitude and -amplitude makes every sample's square equal to
                    // amplitude squared, whatever the offset or buffer size; returning size
                    // reports a full read each time.
                    data[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
                }
                return size;
            }
        });
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward, running any readings the activity has posted for
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theMeterFollowsTheMicrophone() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        amplitude = 1000;
        DecibelActivity activity = Robolectric.buildActivity(DecibelActivity.class).setup().get();
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, activity.recorder.audioRecord.getRecordingState());
        // The expected 60 dB is 20·log10(1000), since the signal's RMS equals its amplitude.
        assertEquals(60.0, activity.meterView.decibel, 1e-9);

        amplitude = 100;
        idleFor(100);
        // An amplitude of 100 gives 20·log10(100) = 40; the expected average of 50 is the mean of
        // 60 and 40, and the maximum stays at 60.
        assertEquals(40.0, activity.meterView.decibel, 1e-9);
        assertEquals(40.0, activity.meterView.minDecibel, 1e-9);
        assertEquals(50.0, activity.meterView.avgDecibel, 1e-9);
        assertEquals(60.0, activity.meterView.maxDecibel, 1e-9);

        amplitude = 0;
        idleFor(100);
        // A silent signal must read as 0 dB rather than log10(0)'s minus infinity, and the
        // expected average becomes (60 + 40 + 0) / 3.
        assertEquals(0.0, activity.meterView.decibel, 1e-9);
        assertEquals(0.0, activity.meterView.minDecibel, 1e-9);
        assertEquals(100.0 / 3, activity.meterView.avgDecibel, 1e-9);

        activity.findViewById(R.id.btn_decibel_meter_quit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutThePermissionItAsksAndADenialOnlyShowsAToast() {
        ActivityController<DecibelActivity> controller = Robolectric.buildActivity(DecibelActivity.class).setup();
        DecibelActivity activity = controller.get();
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The permission result is delivered straight to the activity; a denial must show the
        // toast and leave the recorder stopped.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, activity.recorder.audioRecord.getRecordingState());

        amplitude = 1000;
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant starts recording; idling lets the first posted reading run so the meter shows
        // 60 dB.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, activity.recorder.audioRecord.getRecordingState());
        assertEquals(60.0, activity.meterView.decibel, 1e-9);

        controller.pause().stop().destroy();
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, activity.recorder.audioRecord.getRecordingState());
        // After destroy, a further second on the clock must not move the counter, so no reading is
        // still scheduled.
        int readings = activity.counter;
        idleFor(1_000);
        assertEquals(readings, activity.counter);
    }

    @Test
    public void theDecibelButtonAsksForTheMicrophone() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MianActivity main = Robolectric.buildActivity(MianActivity.class).setup().get();
        main.decibelButton.performClick();
        assertEquals(201, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        // With a rationale due, the button shows a dialog first, and its positive button then
        // leads to the request with code 201.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        main.decibelButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(201, shadowOf(main).getLastRequestedPermission().requestCode);

        String[] recordAudio = {Manifest.permission.RECORD_AUDIO};
        main.onRequestPermissionsResult(201, recordAudio, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial the latest dialog is still showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clearing earlier started intents makes the next check see only what the grant starts.
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(201, recordAudio, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DecibelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With the permission already held, a click opens the decibel screen directly.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.decibelButton.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DecibelActivity.class.getName(), started.getComponent().getClassName());
    }
}
