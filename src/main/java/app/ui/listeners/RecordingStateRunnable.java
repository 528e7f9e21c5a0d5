/*
 * Updates MianActivity's recording UI; it is meant to be posted to a handler. Mode 0 shows the
 * stop icon on the record button, and modes 1 and 2 show the microphone icon. Any other mode
 * performs a full reset. It releases the visualizer, clears the recording flags and animations,
 * resets the chronometer and prompt, and drops keep-screen-on. It then posts a mode 2 instance to
 * swap the icon back 150 ms later.
 */
package app.ui.listeners;

import android.os.SystemClock;
import android.view.WindowManager;

import voice.recorder.voicerecorder.R;
import voice.recorder.voicerecorder.activity.MianActivity;

public final class RecordingStateRunnable implements Runnable {

    public final MianActivity activity;
    public final int mode ;

    public RecordingStateRunnable(MianActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {

            case 0:
                activity.mRecordButton.setImageResource(R.drawable.ic_media_stop);
                break;
            case 1:

                activity.mRecordButton.setImageResource(R.drawable.ic_mic);
                break;
            case 2:
                activity.mRecordButton.setImageResource(R.drawable.ic_mic);
                break;
            default:


                // Stop recording and reset the recording UI
                try {
                    // Any exception from releasing the visualizer is swallowed so the rest of the
                    // reset still runs.
                    activity.releaseVisualizer();
                } catch (Exception e) {
                }
                activity.isRecording = false;
                // recordToggle returns to true, so the next record click passes true to
                // toggleRecording again.
                activity.recordToggle = true;
                activity.mRecordingImage1.clearAnimation();
                activity.mRecordingImage2.clearAnimation();
                activity.mHandler.postDelayed(new RecordingStateRunnable(activity, 2),
                        150L);
                activity.mChronometer.stop();
                // Setting the base to the current elapsed time makes the stopped chronometer read
                // zero.
                activity.mChronometer.setBase(SystemClock.elapsedRealtime());
                activity.mRecordingPrompt.setText(activity.getString(R.string.record_prompt_text));
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

    }



}
