/*
 * Main recorder screen: applies the saved theme, wires its buttons to one shared click listener
 * distinguished by an index, counts launches to decide when to offer a rating dialog, starts a
 * consent update on a background executor, and sets up ads and a broadcast receiver.
 * toggleRecording is the single switch for recording: it drives the RecordingService through
 * intent actions, spins the recorder images, runs the chronometer, keeps the screen on and
 * attaches an audio Visualizer whose captures feed the on-screen waveform. Permission results for
 * codes 200 and 201 either toggle recording or open the decibel screen, and a denial offers a
 * dialog leading to settings.
 */
package voice.recorder.voicerecorder.activity;

import ads.AdView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.RecordingStoppedReceiver;

import app.ui.listeners.AdLayoutListener;
import callbacks.AdsInitListener;
import app.ui.listeners.DialogDismissListener;
import app.ui.listeners.MainButtonClickListener;
import app.ui.listeners.RecordingStateRunnable;
import app.ui.listeners.SettingsClickListener;
import app.ui.listeners.VisualizerDataListener;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import consent.ConsentInformation;
import consent.ConsentManager;

import consenterrors.ConsentFailureListener;

import consentform.ConsentFormLoader;

import consentrequest.ConsentRequestOptions;

import database.RecordingDatabase;

import app.dialog.RatingDialogFragment;

import java.io.File;

import mediastore.MediaStoreHolder;

import runners.TaskRunner;

import tasks.ConsentRequestTask;

import theme.ThemeHelper;

import kotlin.collections.ArraysKt;

import voice.recorder.voicerecorder.R;
import voice.recorder.voicerecorder.audioview.AudioVisualizerView;
import voice.recorder.voicerecorder.recording.RecordingService;

public final class MianActivity extends AppCompatActivity {


    public ImageButton mRecordButton;
    public TextView mRecordingPrompt;
    public Chronometer mChronometer;
    /**
     * Tracks whether this screen believes a recording is running; back press, theme changes and
     * toggleRecording(false) all consult it before stopping.
     */
    public boolean isRecording = false;
    public AdView adView;
    public FrameLayout adContainer;
    public boolean adRequested = false;
    /**
     * Starts true, so the first RECORD_AUDIO grant under request code 200 starts recording; it is
     * flipped after each such grant.
     */
    public boolean recordToggle = true;
    /**
     * Bound to the main looper so the delayed RecordingStateRunnable posts run on the UI thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public ImageView mRecordingImage1, mRecordingImage2, historyButton, settingsButton, decibelButton;
    public ConstraintLayout recorderImgHolder;
    public AudioVisualizerView audioVisualizerView;
    public Visualizer visualizer;
    public ConsentInformation consentInformation;
    /**
     * Theme value read in onCreate; onResume compares it with the stored preference to detect a
     * change made elsewhere.
     */
    public Integer themeValue;

    public final RecordingStoppedReceiver recordingStoppedReceiver = new RecordingStoppedReceiver(8, this);

    @Override
    public final void onBackPressed() {
        // The superclass handles the back press first; an active recording is then stopped so the
        // service is not left running.
        super.onBackPressed();
        if (isRecording)
            toggleRecording(false);
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up.
        ThemeHelper.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 204);
            }
        }
        new RecordingDatabase(this);
        mRecordingImage1 = findViewById(R.id.main_recorder_img1);
        mRecordingImage2 = findViewById(R.id.main_recorder_img2);
        mChronometer = findViewById(R.id.chronometer);
        mRecordingPrompt = findViewById(R.id.recording_status_text);
        mRecordButton = findViewById(R.id.btnRecord);
        historyButton = findViewById(R.id.btn_history);
        settingsButton = findViewById(R.id.btn_settings);
        audioVisualizerView = findViewById(R.id.audioVisualizer);
        decibelButton = findViewById(R.id.btn_decibel);
        recorderImgHolder = findViewById(R.id.main_recorder_img_holder);

        // Defaults to 1 when unset; 1 selects the black recorder background, 3 the white one, and
        // any other value keeps the layout's own background.
        themeValue = getSharedPreferences("pref_theme", 0).getInt("pref_theme", 1);

        if (themeValue == 1) {
            recorderImgHolder.setBackgroundResource(R.drawable.img_main_recorder_black_bg);
        } else if (getSharedPreferences("pref_theme", 0).getInt("pref_theme", 1) == 3) {
            recorderImgHolder.setBackgroundResource(R.drawable.img_main_recorder_white_bg);
        }


        // Each button shares MainButtonClickListener, and the second argument (0 record, 1
        // decibel, 2 history, 3 settings) selects its action.
        mRecordButton.setOnClickListener(new MainButtonClickListener(this, 0));
        decibelButton.setOnClickListener(new MainButtonClickListener(this, 1));
        historyButton.setOnClickListener(new MainButtonClickListener(this, 2));
        settingsButton.setOnClickListener(new MainButtonClickListener(this, 3));


        // Offer the rating dialog periodically, based on the launch count
        if (getSharedPreferences("pref_can_rate", 0).getBoolean("pref_can_rate", true)) {
            // The stored count starts at 1, so the dialog appears when the count read is 7, then
            // 20, 33 and so on, every 13 launches; counting only happens while pref_can_rate is
            // true.
            if (getSharedPreferences("pref_open_number", 0).getInt("pref_open_number", 1) % 13 == 7) {
                new RatingDialogFragment().show(getSupportFragmentManager(), "RatingDialog");
            }
            // The counter is re-read and incremented after the check, so the launch that shows the
            // dialog stores 8.
            int number = getSharedPreferences("pref_open_number", 0).getInt("pref_open_number", 1) + 1;
            SharedPreferences.Editor editor = getSharedPreferences("pref_open_number", 0).edit();
            editor.putInt("pref_open_number", number);
            editor.apply();
        }

        // Any exception during consent setup is caught so ads, the media store and the receiver
        // are still set up.
        try {

            // Request a consent information update on the background executor
            ConsentRequestOptions builder = new ConsentRequestOptions();
            ConsentRequestOptions params = new ConsentRequestOptions(builder);

            ConsentInformation information = ConsentManager.getInstance(this).consentInformationProvider.get();
            consentInformation = information;
            ConsentFormLoader successListener = new ConsentFormLoader(this);
            ConsentFailureListener failureListener = new ConsentFailureListener();
            // The in-progress flag is set under the consent object's lock before the task is
            // queued, so other readers of that lock see the request as pending.
            synchronized (information.lock) {
                information.requestInProgress = true;
            }
            information.requestParameters = params;
            TaskRunner taskRunner = information.taskRunner;
            taskRunner.executor.execute(new ConsentRequestTask(taskRunner, this, params, successListener, failureListener, 3, 0));
        }catch (Exception e){

        }

        // The application context is passed so the holder does not keep this activity alive.
        MediaStoreHolder.INSTANCE.initialize(getApplicationContext());

        MobileAds.initialize(this, new AdsInitListener());

        this.adView = new AdView(this);
        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        this.adContainer = adContainer;
        adContainer.addView(adView);

        // The layout listener is attached after the ad view is added so it fires once the
        // container has been measured.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this, 0));

        // From Android 13 the receiver is registered as not exported so only this app's broadcasts
        // reach it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            registerReceiver(recordingStoppedReceiver, new IntentFilter("voice.recorder.voicerecorder.ACTION_RECORDING_STOPPED"), Context.RECEIVER_NOT_EXPORTED);
        } else {

            registerReceiver(recordingStoppedReceiver, new IntentFilter("voice.recorder.voicerecorder.ACTION_RECORDING_STOPPED"));
        }
    }


    @Override
    public final void onResume() {
        super.onResume();

        // Defaults to no change; it only becomes true when a theme was stored and differs from the
        // current preference.
        boolean themeChanged = false;
        if (themeValue != null) {

            int currentThemeValue = getSharedPreferences("pref_theme", 0).getInt("pref_theme", 1);
            if (!themeValue.equals(currentThemeValue)) {
                themeChanged = true;
            }
        }

        if (themeValue == null || themeChanged) {

            // Recording is stopped before recreate() because recreation would otherwise drop the
            // visualizer and animations while the service keeps running.
            if (isRecording) {
                toggleRecording(false);
            }
            ThemeHelper.applyTheme(this);
            recreate();
        }

        // Runs on every resume, including one followed by recreate().
        adView.resume();
    }

    /**
     * Passing true starts recording and UI feedback, false stops both; stopping sends
     * STOP_RECORDING even when the service may already be idle.
     */
    public final void toggleRecording(boolean start) {

        Intent intent = new Intent(this, RecordingService.class);

        if (start) {
            isRecording = true;
            @SuppressLint({"Recycle", "ResourceType"})
            Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            mRecordingImage1.startAnimation(rotate);
            mRecordingImage2.startAnimation(rotate);

            // After 150 ms the runnable updates the screen for the recording state (mode 0 here, 1
            // when stopping).
            mHandler.postDelayed(new RecordingStateRunnable(this, 0), 150L);

            // Below API 29 the recordings folder is created directly under external storage; newer
            // versions skip this, with the media store initialised in onCreate.
            if (Build.VERSION.SDK_INT < 29) {
                File folder = new File(Environment.getExternalStorageDirectory() + "/VoiceRecorder");
                if (!folder.exists()) {
                    folder.mkdir();
                }
            }
            /*
              start chronometer
             */
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();

            /*
              start RecordingService
             */
            intent.setAction("voice.recorder.voicerecorder.action.START_RECORDING");

            startService(intent);


//             to prevent screen from getting dim
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


            try {

                // Session 0 attaches the visualizer to the global output mix; the largest capture
                // size is used and captures are delivered at half the maximum rate, waveform only
                // with no FFT.
                Visualizer visualizer = new Visualizer(0);
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
                visualizer.setDataCaptureListener(new VisualizerDataListener(this), Visualizer.getMaxCaptureRate() / 2, true, false);
                visualizer.setEnabled(true);
                this.visualizer = visualizer;
            } catch (Exception e) {

            }
        } else {

            try {
                // The visualizer is released before the state flips so no further captures reach
                // the view.
                releaseVisualizer();
            } catch (Exception e) {

            }

            isRecording = false;

            mRecordingImage1.clearAnimation();
            mRecordingImage2.clearAnimation();

            mHandler.postDelayed(new RecordingStateRunnable(this, 1), 150L);
            /*
              stop chronometer
             */
            mChronometer.stop();
            // Resetting the base after stop makes the chronometer show 00:00 again.
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mRecordingPrompt.setText(getString(R.string.record_prompt_text));


            /*
              stop RecordingService
             */
            intent.setAction("voice.recorder.voicerecorder.action.STOP_RECORDING");
            startService(intent);


//             allow the screen to dim again
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Disables then releases the visualizer and clears the field, so repeated calls are harmless;
     * the view gets an empty sample array and is redrawn blank.
     */
    public final void releaseVisualizer() {
        if (visualizer != null) visualizer.setEnabled(false);
        if (visualizer != null) visualizer.release();
        visualizer = null;
        audioVisualizerView.samples = new float[0];
        audioVisualizerView.invalidate();
    }

    @Override
    public final void onDestroy() {
        try {
            releaseVisualizer();
        } catch (Exception e) {

        }
        // Matches the registration in onCreate; without it the receiver would leak past this
        // activity.
        unregisterReceiver(recordingStoppedReceiver);
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 200) {

            // Looks up RECORD_AUDIO by name; if it is absent the index is -1 and neither branch
            // runs.
            int mainRecordAudioPermissionIndex = ArraysKt.indexOf(permissions, "android.permission.RECORD_AUDIO");

            if (mainRecordAudioPermissionIndex >= 0 && grantResults[mainRecordAudioPermissionIndex] == PackageManager.PERMISSION_GRANTED) {
                // recordToggle flips after each grant, so successive grants alternate between
                // start and stop.
                toggleRecording(recordToggle);
                recordToggle = !recordToggle;

            } else if (mainRecordAudioPermissionIndex >= 0) {

                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this);
                materialAlertDialogBuilder.setMessage(R.string.permissions_message_go_settings);
                materialAlertDialogBuilder.setPositiveButton(R.string.settings, new SettingsClickListener(this, 0));
                materialAlertDialogBuilder.setNegativeButton(R.string.cancel, new DialogDismissListener(0));
                materialAlertDialogBuilder.create().show();
            }
        } else if (requestCode == 201) {

            int decibelRecordAudioPermissionIndex = ArraysKt.indexOf(permissions, "android.permission.RECORD_AUDIO");

            if (decibelRecordAudioPermissionIndex >= 0 && grantResults[decibelRecordAudioPermissionIndex] == PackageManager.PERMISSION_GRANTED) {

                // The decibel screen is opened only once the microphone permission is granted
                // under request code 201.
                startActivity(new Intent(this, DecibelActivity.class));
            } else if (decibelRecordAudioPermissionIndex >= 0) {

                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this);
                materialAlertDialogBuilder.setMessage(R.string.permissions_message_go_settings);
                // Index 1 distinguishes this dialog's settings and cancel handlers from the
                // recording one.
                materialAlertDialogBuilder.setPositiveButton(R.string.settings, new SettingsClickListener(this, 1));
                materialAlertDialogBuilder.setNegativeButton(R.string.cancel, new DialogDismissListener(1));
                materialAlertDialogBuilder.create().show();
            }
        }
    }
}
