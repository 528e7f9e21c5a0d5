/*
 * Opens the microphone when an instance is created. The field order matters: the minimum buffer
 * size must be computed before the AudioRecord initializer uses it.
 */
package voice.recorder.voicerecorder.decibel;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone as 16-bit mono PCM at 44.1 kHz, read by the decibel meter.
 */
public final class AudioInput {
    public final int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    public final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
}
