/*
 * Links PlayerActivity's seek bar to its media player. Only onProgressChanged does work; the touch
 * start and stop callbacks are left empty.
 */
package app.ui.listeners;

import android.widget.SeekBar;

import voice.recorder.voicerecorder.activity.PlayerActivity;

/**
 * A drag by the user moves the player to the new position and shows it; progress set by the
 * update loop is ignored.
 */
public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerActivity activity;

    public SeekBarChangeListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The player may not exist yet or any more. In that case the seek is skipped, but the
            // shown time still follows the thumb.
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.seekTo(progress);
            }
            activity.updateCurrentProgress(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
