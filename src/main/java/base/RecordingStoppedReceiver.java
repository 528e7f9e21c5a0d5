/*
 * Accepts only the stop action, then runs a RecordingStateRunnable for the captured activity and
 * mode directly inside onReceive rather than posting it.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.listeners.RecordingStateRunnable;

import voice.recorder.voicerecorder.activity.MianActivity;

/**
 * Resets the main screen when RecordingService reports that it stopped, also when the stop came
 * from the notification. mode is the RecordingStateRunnable mode that does the reset.
 */
public final class RecordingStoppedReceiver extends BroadcastReceiver {
    public final int mode;
    public final MianActivity activity;

    public RecordingStoppedReceiver(int mode, MianActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Comparing against the literal keeps a null action from throwing; broadcasts with any
        // other action are ignored.
        if ("voice.recorder.voicerecorder.ACTION_RECORDING_STOPPED".equals(intent.getAction())) {
            new RecordingStateRunnable(activity, mode).run();
        }
    }
}
