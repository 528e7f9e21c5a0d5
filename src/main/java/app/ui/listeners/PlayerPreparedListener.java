/*
 * Starts playback once preparation finishes. It starts the activity's mediaPlayer field, not the
 * player passed to the callback, so the field must still hold a player at that moment, or
 * checkNotNull throws.
 */
package app.ui.listeners;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

import voice.recorder.voicerecorder.activity.PlayerActivity;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final PlayerActivity player;

    public PlayerPreparedListener(PlayerActivity playerActivity) {
        this.player = playerActivity;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        MediaPlayer mediaPlayer2 = this.player.mediaPlayer;
        Intrinsics.checkNotNull(mediaPlayer2);
        mediaPlayer2.start();
    }
}
