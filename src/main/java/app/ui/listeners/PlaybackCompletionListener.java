/*
 * When the media player reaches the end of the track, asks PlayerActivity to stop playback and
 * then logs "Stop Audio" under the activity's log tag.
 */
package app.ui.listeners;

import android.media.MediaPlayer;
import android.util.Log;

import voice.recorder.voicerecorder.activity.PlayerActivity;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerActivity activity;

    public PlaybackCompletionListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The log line is written only after stopPlaying returns without throwing.
        activity.stopPlaying();
        Log.d(activity.logTag, "Stop Audio");
    }
}
