package app.ui.listeners;

import android.os.SystemClock;
import android.view.WindowManager;

import e.e0_2;

import voice.recorder.voicerecorder.R;
import voice.recorder.voicerecorder.activity.MianActivity;

public final class RecordingStateRunnable implements Runnable {

    public final MianActivity activity;
    public final int mode ;

    public RecordingStateRunnable(MianActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Mode 0 shows the stop icon and modes 1 and 2 show the mic icon. Any other mode runs the full
     * stop-and-reset sequence.
     */
    @Override
    public final void run() {
        switch (mode) {

            case 0:
                activity.recordButton.setImageResource(R.drawable.ic_media_stop);
                break;
            case 1:

                activity.recordButton.setImageResource(R.drawable.ic_mic);
                break;
            case 2:
                activity.recordButton.setImageResource(R.drawable.ic_mic);
                break;
            default:

                int value = e0_2.c;
                int stop = MianActivity.INITIAL_ZERO;

                // Stop recording and reset the recording UI
                try {
                    // A failure here is ignored so the rest of the UI reset still runs.
                    activity.releaseVisualizer();
                } catch (Exception e) {
                }
                activity.isRecording = false;
                // True means the next record press starts a new recording.
                activity.recordToggle = true;
                activity.recordingImage1.clearAnimation();
                activity.recordingImage2.clearAnimation();
                // The mic icon is restored 150 ms later through mode 2.
                activity.mainHandler.postDelayed(new RecordingStateRunnable(activity, 2),
                        150L);
                activity.chronometer.stop();
                activity.chronometer.setBase(SystemClock.elapsedRealtime());
                activity.recordingPrompt.setText(activity.getString(R.string.record_prompt_text));
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

    }



}
