/*
 * Draws three colored sine-shaped traces across the view, whose height at each point follows the
 * matching entry of samples. All three share one amplitude scale taken from the largest sample and
 * differ only in the phase added to the sine angle. Changing the phase fields therefore shifts the
 * traces against each other on the next draw.
 */
package voice.recorder.voicerecorder.audioview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import voice.recorder.voicerecorder.R;

public final class AudioVisualizerView extends View {

    public float[] samples = new float[0];
    public float phase = 0f;
    /**
     * Phase offsets in radians; the defaults 0, 2.5 and 5 spread the three traces 2.5 radians
     * apart.
     */
    public float secondPhase = 2.5f;
    public float thirdPhase = 5f;
    public final Paint redPaint;
    public final Paint greenPaint;
    public final Paint bluePaint;

    public AudioVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        redPaint = new Paint();
        redPaint.setColor(ContextCompat.getColor(context, R.color.line_red));
        redPaint.setStrokeWidth(20f);
        redPaint.setStyle(Paint.Style.STROKE);

        greenPaint = new Paint();
        greenPaint.setColor(ContextCompat.getColor(context, R.color.line_green));
        greenPaint.setStrokeWidth(20f);
        greenPaint.setStyle(Paint.Style.STROKE);

        bluePaint = new Paint();
        bluePaint.setColor(ContextCompat.getColor(context, R.color.line_blue));
        bluePaint.setStrokeWidth(20f);
        bluePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();
        float centerY = height / 2f;

        // Scale so that the loudest sample reaches 60 pixels from the center line
        float scale = 1f;
        // With no samples, scale stays 1 and each path is only its starting point; with silence
        // (a loudest sample of 0) it stays 1 too. Example: a loudest sample of 0.5 gives scale 120.
        if (samples.length != 0) {
            // max stays null only for an empty array, which the outer check already excludes, so
            // the unboxing below always has a value.
            Float max = null;
            float[] samples = this.samples;
            if (samples.length != 0) {
                float maxValue = samples[0];
                int lastIndex = samples.length - 1;
                // A single-sample array skips the loop and uses samples[0] as the maximum.
                if (1 <= lastIndex) {
                    int i = 1;
                    while (true) {
                        maxValue = Math.max(maxValue, samples[i]);
                        if (i == lastIndex) {
                            break;
                        }
                        i++;
                    }
                }
                max = maxValue;
            }
            if (max != 0f) {
                scale = 60f / max;
            }
        }

        Path pathRed = new Path();
        Path pathGreen = new Path();
        Path pathBlue = new Path();

        // All paths begin at the left edge on the center line, so the first lineTo draws from
        // there.
        pathRed.moveTo(0f, centerY);
        pathGreen.moveTo(0f, centerY);
        pathBlue.moveTo(0f, centerY);

        for (int i = 0; i < samples.length; i++) {

            // t runs from 0 up to (n-1)/n, so the last point stops short of the right edge; with 4
            // samples, x is 0, 0.25, 0.5 and 0.75 of the width.
            float t = (float) i / samples.length;
            // One full sine period spans the whole sample array.
            float angle = (float) (2 * Math.PI) * t;

            float phaseRed = angle + phase;
            float phaseGreen = angle + secondPhase;
            float phaseBlue = angle + thirdPhase;

            // The offset is the sine times the sample times scale, so its size never exceeds the
            // sample's size times scale, which is 60 pixels for the loudest sample.
            float waveRed = (float) Math.sin(phaseRed) * samples[i] * scale;
            float waveGreen = (float) Math.sin(phaseGreen) * samples[i] * scale;
            float waveBlue = (float) Math.sin(phaseBlue) * samples[i] * scale;

            // Screen y grows downward, so positive offsets are drawn below the center line.
            float yRed = centerY + waveRed;
            float yGreen = centerY + waveGreen;
            float yBlue = centerY + waveBlue;

            float x = t * width;

            pathRed.lineTo(x, yRed);
            pathGreen.lineTo(x, yGreen);
            pathBlue.lineTo(x, yBlue);
        }

        canvas.drawPath(pathRed, redPaint);
        canvas.drawPath(pathGreen, greenPaint);
        canvas.drawPath(pathBlue, bluePaint);
    }
}
