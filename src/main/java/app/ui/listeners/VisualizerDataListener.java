/*
 * Feeds waveform captures from an audio Visualizer into MianActivity's AudioVisualizerView. Each
 * capture is turned into a float array and stored on the view. Three phase values on the view then
 * advance by different steps, and the view is asked to redraw. FFT captures are ignored.
 */
package app.ui.listeners;

import android.media.audiofx.Visualizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import voice.recorder.voicerecorder.activity.MianActivity;
import voice.recorder.voicerecorder.audioview.AudioVisualizerView;

public final class VisualizerDataListener implements Visualizer.OnDataCaptureListener {
    public final MianActivity activity;

    public VisualizerDataListener(MianActivity mianActivity) {
        this.activity = mianActivity;
    }

    @Override // android.media.audiofx.Visualizer.OnDataCaptureListener
    public final void onFftDataCapture(Visualizer visualizer, byte[] fft, int i) {
    }

    @Override // android.media.audiofx.Visualizer.OnDataCaptureListener
    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int i) {
        int index = 0;
        float[] samples;
        if (waveform != null) {
            // Scale each signed byte sample to roughly -1..1.
            Collection scaled = new ArrayList(waveform.length);
            // Example: 127 gives 1.0, 0 gives 0.0, and -128 gives about -1.008, so the low end
            // goes slightly past -1.
            for (byte b : waveform) {
                scaled.add(Float.valueOf(((float) b) / 127));
            }
            samples = new float[scaled.size()];
            Iterator iterator = scaled.iterator();
            while (iterator.hasNext()) {
                samples[index] = ((Number) iterator.next()).floatValue();
                index++;
            }
        } else {
            // A null capture gives an empty array, which still replaces the view's samples.
            samples = new float[0];
        }
        AudioVisualizerView view = this.activity.audioVisualizerView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("audioVisualizerView");
            throw null;
        }
        view.samples = samples;
        // The phases grow by 0.2, 0.3 and 0.4 per capture, so they move at different rates, and
        // nothing here wraps them back.
        view.phase += 0.2f;
        view.secondPhase += 0.3f;
        view.thirdPhase += 0.4f;
        // invalidate only requests a redraw; the view draws later with the new samples and phases.
        view.invalidate();
    }
}
