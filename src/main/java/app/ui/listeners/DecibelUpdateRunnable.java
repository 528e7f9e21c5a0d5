/*
 * Polls the microphone on the activity's handler. Each run reads from the activity's AudioInput
 * and updates the reading, minimum and maximum in DecibelActivity and the running average in
 * DecibelMeterView. It then reposts itself, so only one instance should be posted at a time.
 */
package app.ui.listeners;

import voice.recorder.voicerecorder.activity.DecibelActivity;
import voice.recorder.voicerecorder.decibel.AudioInput;
import voice.recorder.voicerecorder.decibel.DecibelMeterView;

/**
 * Reads one buffer from the microphone, turns its root-mean-square level into decibels
 * (20 log10 of the RMS of the 16-bit samples, silence giving 0), keeps the minimum, running
 * average and maximum of the readings since the screen opened, redraws the meter and runs again
 * 100 ms later until DecibelActivity removes it.
 */
public final class DecibelUpdateRunnable implements Runnable {
    public final DecibelActivity activity;

    public DecibelUpdateRunnable(DecibelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AudioInput input = activity.recorder;
        // bufferSize is in bytes and each 16-bit sample takes two bytes, so this array holds one
        // minimum-sized buffer of samples.
        short[] buffer = new short[input.bufferSize / 2];
        int read = input.audioRecord.read(buffer, 0, buffer.length);
        if (read > 0) {
            double sum = 0;
            for (int i = 0; i < read; i++) {
                sum += (double) buffer[i] * buffer[i];
            }
            // Clamping the RMS to at least 1 keeps the result at 0 dB or above. A full-scale RMS
            // of 32767 gives about 90.3 dB.
            double decibel = 20 * Math.log10(Math.max(1, Math.sqrt(sum / read)));
            DecibelMeterView meter = activity.meterView;
            activity.counter++;
            activity.decibel = decibel;
            if (activity.counter == 1 || decibel < activity.minDecibel) {
                activity.minDecibel = decibel;
            }
            if (activity.counter == 1 || decibel > activity.maxDecibel) {
                activity.maxDecibel = decibel;
            }
            // Incremental mean: with readings 40 then 60, counter 1 sets the average to 40, and
            // counter 2 moves it by (60-40)/2 to 50.
            meter.avgDecibel += (decibel - meter.avgDecibel) / activity.counter;
            meter.decibel = decibel;
            meter.minDecibel = activity.minDecibel;
            meter.maxDecibel = activity.maxDecibel;
            meter.invalidate();
        }
        activity.handler.postDelayed(this, 100);
    }
}
