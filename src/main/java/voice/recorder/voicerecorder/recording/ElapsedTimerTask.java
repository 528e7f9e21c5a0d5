/*
 * One TimerTask class serves two RecordingService timers. Kind 0 advances the service's seconds
 * counter and reposts notification 1 from buildNotification. Any other kind recomputes the
 * duration from the wall clock and the service's start time.
 */
package voice.recorder.voicerecorder.recording;

import android.app.NotificationManager;
import android.content.Context;

import java.util.TimerTask;

import voice.recorder.voicerecorder.recording.RecordingService;

/**
 * Kind 0 runs every second: one more second recorded, shown in the notification. Kind 1 runs
 * every 100 ms and keeps the recorded duration current.
 */
public final class ElapsedTimerTask extends TimerTask {
    public final RecordingService service;
    public final int kind;

    public ElapsedTimerTask(RecordingService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            service.setElapsedSeconds(service.getElapsedSeconds() + 1);
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1, service.buildNotification());
        } else {
            // The duration is derived from currentTimeMillis on every tick, so late or missed
            // ticks do not add up to an error.
            service.setDurationMillis(System.currentTimeMillis() - service.getStartTime());
        }
    }
}
