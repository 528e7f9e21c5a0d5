/*
 * Screen that shows a decibel meter fed by an AudioInput recorder. If RECORD_AUDIO is already
 * granted, onCreate starts recording and posts a DecibelUpdateRunnable to a main-thread Handler.
 * Otherwise it asks for the permission, and onRequestPermissionsResult starts the same pair once
 * it is granted. onDestroy stops and releases the recorder and clears every pending handler post.
 */
package voice.recorder.voicerecorder.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.listeners.DecibelUpdateRunnable;
import app.ui.listeners.FinishClickListener;

import theme.ThemeHelper;

import voice.recorder.voicerecorder.R;
import voice.recorder.voicerecorder.decibel.AudioInput;
import voice.recorder.voicerecorder.decibel.DecibelMeterView;

public final class DecibelActivity extends AppCompatActivity {
    public double decibel;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    public final Handler handler;
    public int counter;
    public DecibelMeterView meterView;
    public double minDecibel;
    public double maxDecibel;
    /**
     * Request code 200; onRequestPermissionsResult checks it so that results for other requests
     * are ignored.
     */
    public final int permissionRequestCode;
    public final AudioInput recorder;

    public DecibelActivity() {
        super();
        this.permissionRequestCode = 200;
        this.recorder = new AudioInput();
        this.minDecibel = Double.MIN_VALUE;
        this.maxDecibel = Double.MAX_VALUE;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, ahead of any view inflation.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_decibel);

        meterView = findViewById(R.id.meterView);

        ImageView buttonQuit = findViewById(R.id.btn_decibel_meter_quit);
        buttonQuit.setOnClickListener(new FinishClickListener(this));

        String[] permissions = new String[]{"android.permission.RECORD_AUDIO"};
        // Without the grant, recording starts only from the permission callback.
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        } else {
            // Recording starts before the first update is posted; the permission callback repeats
            // the same two calls.
            recorder.audioRecord.startRecording();
            handler.post(new DecibelUpdateRunnable(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs whether or not recording ever started; after release the recorder cannot be used
        // again.
        recorder.audioRecord.stop();
        recorder.audioRecord.release();
        // A null token removes every pending callback and message, so no queued
        // DecibelUpdateRunnable runs after the recorder is released.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == this.permissionRequestCode) {
            // An empty grantResults array means the request was interrupted and is handled as a
            // denial. Only index 0 is checked because only one permission was requested.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recorder.audioRecord.startRecording();
                handler.post(new DecibelUpdateRunnable(this));
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
