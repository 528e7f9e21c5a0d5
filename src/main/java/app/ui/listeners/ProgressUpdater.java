/*
 * Runnable posted to the player's handler to drive the progress display, with kind choosing what a
 * run does. Kind 0 reads the current position, sets the seek bar's maximum to the track duration,
 * shows the position, animates the bar toward it over the activity's update interval and schedules
 * the next run. Kind 1 resets the shown position to 0 and schedules the next update.
 */
package app.ui.listeners;

import android.media.MediaPlayer;
import android.widget.ProgressBar;

import voice.recorder.voicerecorder.activity.PlayerActivity;

public final class ProgressUpdater implements Runnable {
    // 0 refreshes the progress while playing, other values restart the progress from zero.
    public final int kind;
    public final PlayerActivity activity;

    public ProgressUpdater(PlayerActivity playerActivity, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                MediaPlayer mediaPlayer = activity.mediaPlayer;
                // With no player, the run ends without scheduling another, which stops the update
                // loop.
                if (mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    ProgressBar progressBar = activity.seekBar;
                    if (progressBar != null) {
                        // The maximum is set on every run, so the bar's scale matches the current
                        // track's length in milliseconds.
                        progressBar.setMax(mediaPlayer.getDuration());
                    }
                    activity.updateCurrentProgress(currentPosition);
                    activity.animateProgress(activity.updateIntervalMs, currentPosition);
                    activity.scheduleProgressUpdate();
                    return;
                }
                return;
            default:
                activity.updateCurrentProgress(0);
                activity.scheduleProgressUpdate();
                return;
        }
    }
}
