/*
 * Draws a half-circle decibel gauge: a needle for the current reading, ticks labeled 0 to 180, a
 * gradient-shaded arc, a filled center disc with the rounded reading, and a bottom row with
 * minimum, average and maximum. onDraw reads the four reading fields, so new values show on the
 * next redraw. Paint colors come from the theme's recorder attributes, resolved once in the
 * constructor.
 */
package voice.recorder.voicerecorder.decibel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

import voice.recorder.voicerecorder.R;

public final class DecibelMeterView extends View {
    public final Paint arcPaint;
    public final SweepGradient sweepGradient;
    public final Paint tickPaint;
    public final Paint labelPaint;
    public final Paint minPaint;
    public final Paint maxPaint;
    public final Paint valuePaint;
    public final Paint unitPaint;
    public final Paint fillPaint;
    public int textColor;
    public double decibel;
    public double minDecibel;
    public double avgDecibel;
    public double maxDecibel;

    public DecibelMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // min and avg start at 0 and max at 180 until they are set.
        maxDecibel = 180d;
        // textColor is still 0 here, so these paints get a placeholder color that the theme lookup
        // at the end of the constructor replaces.
        int currentTextColor = textColor;
        arcPaint = new Paint();
        arcPaint.setColor(currentTextColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(20f);
        arcPaint.setAntiAlias(true);

        int[] sweepColors = new int[]{
                0xFF0000FF,  // Blue
                0xFFFF0000,  // Red
                0xFFFFFF00,  // Yellow
                0xFF00FF00   // Green
        };

        // Stops are fractions of a full turn: blue up to 18 degrees, shading through red and
        // yellow to green at 90 degrees, and green beyond.
        float[] sweepPositions = new float[]{
                0.05f,
                0.1f,
                0.15f,
                0.25f
        };

        // The gradient is centered at the canvas origin (0,0), not at the gauge center.
        sweepGradient = new SweepGradient(0f, 0f, sweepColors, sweepPositions);

        tickPaint = new Paint();
        tickPaint.setColor(currentTextColor);
        tickPaint.setTextSize(30f);
        tickPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setColor(currentTextColor);
        labelPaint.setTextSize(46f);
        labelPaint.setAntiAlias(true);

        minPaint = new Paint();
        minPaint.setColor(ContextCompat.getColor(context, R.color.red));
        minPaint.setTextSize(46f);
        minPaint.setAntiAlias(true);

        maxPaint = new Paint();
        maxPaint.setColor(ContextCompat.getColor(context, R.color.green));
        maxPaint.setTextSize(46f);
        maxPaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setColor(currentTextColor);
        valuePaint.setTextSize(150f);
        valuePaint.setAntiAlias(true);

        unitPaint = new Paint();
        unitPaint.setColor(currentTextColor);
        unitPaint.setTextSize(80f);
        unitPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(currentTextColor);

        // One TypedValue is reused, so the first color is copied out before the second lookup
        // overwrites data; resolveRefs true follows references to the final value.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.themeRecorderColor, typedValue, true);
        int newFillColor = typedValue.data;
        theme.resolveAttribute(R.attr.themeRecorderTextColor, typedValue, true);
        int newTextColor = typedValue.data;

        textColor = newTextColor;
        arcPaint.setColor(newTextColor);
        tickPaint.setColor(newTextColor);
        labelPaint.setColor(newTextColor);
        valuePaint.setColor(newTextColor);
        unitPaint.setColor(newTextColor);
        fillPaint.setColor(newFillColor);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float startAngle;
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY) - 20;

        Paint paint = arcPaint;

        // Needle: 0 dB points left, angles grow clockwise over the upper half circle
        double needleRadians = Math.toRadians(180 + decibel);
        // Example: 90 dB gives 270 degrees, cos 0 and sin -1, so the needle points straight up at
        // 0.8 of the radius.
        double needleLength = radius * 0.8f;
        float needleX = (float) ((StrictMath.cos(needleRadians) * needleLength) + centerX);
        float needleY = (float) ((Math.sin(needleRadians) * needleLength) + centerY);
        // The needle uses arcPaint, which keeps the sweep shader set below from one draw to the
        // next, so only the first draw shows it without the gradient.
        canvas.drawLine(centerX, centerY, needleX, needleY, paint);

        // Ticks every 10 dB from 0 to 180 use the needle's mapping of one degree per dB; each runs
        // from 0.91 of the radius to the rim, with its label centered on the inner end.
        for (int i = 0; i < 19; i++) {
            double innerRadius = radius * 0.91f;
            double tickRadians = Math.toRadians(i * 10 + 180);
            float endX = (float) ((StrictMath.cos(tickRadians) * innerRadius) + centerX);
            float endY = (float) ((Math.sin(tickRadians) * innerRadius) + centerY);
            double outerRadius = radius;
            float startX = (float) ((StrictMath.cos(tickRadians) * outerRadius) + centerX);
            float startY = (float) ((Math.sin(tickRadians) * outerRadius) + centerY);

            canvas.drawLine(endX, endY, startX, startY, tickPaint);

            String tickLabel = String.valueOf(i * 10);
            float textWidth = tickPaint.measureText(tickLabel);
            canvas.drawText(tickLabel, endX - (textWidth / 2), endY, tickPaint);
        }

        paint.setShader(sweepGradient);
        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        startAngle = 180f;
        // Sweeps 180 degrees clockwise from the left, tracing the upper half; false leaves the arc
        // open, with no lines to the center.
        canvas.drawArc(rectF, startAngle, 180f, false, arcPaint);
        // The disc radius is a fixed 300 pixels and does not scale with the view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 300, fillPaint);

        // %.0f rounds to a whole number, so 72.6 becomes "73"; with no Locale given, the default
        // locale's digits and separators apply.
        String formattedValue = String.format("%.0f", Arrays.copyOf(new Object[]{Double.valueOf(decibel)}, 1));
        drawCenteredText(canvas, formattedValue, getWidth() / 2f, (getHeight() / 2f) + 20, valuePaint);
        drawCenteredText(canvas, "dB", getWidth() / 2f, (getHeight() / 2f) + 100, labelPaint);

        // The values sit 400 pixels above the bottom edge, with their labels 70 pixels lower,
        // centered at one sixth, one half and five sixths of the width: 180, 540 and 900 on a
        // 1080-pixel view.
        float bottomMargin = 400f;
        float textPadding = 70f;
        float textY = getHeight() - bottomMargin;
        float labelY = textY + textPadding;

        float thirdOfWidth = getWidth() / 3f;
        float minX = thirdOfWidth * 0.5f;
        float avgX = thirdOfWidth * 1.5f;
        float maxX = thirdOfWidth * 2.5f;

        String minText = String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(minDecibel)}, 1));

        String avgText = String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(avgDecibel)}, 1));
        String maxText = String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(maxDecibel)}, 1));

        drawCenteredText(canvas, minText, minX, textY, unitPaint);
        drawCenteredText(canvas, avgText, avgX, textY, unitPaint);
        drawCenteredText(canvas, maxText, maxX, textY, unitPaint);

        String minLabel = getContext().getString(R.string.min);
        drawCenteredText(canvas, minLabel, minX, labelY, minPaint);
        String avgLabel = getContext().getString(R.string.avg);
        drawCenteredText(canvas, avgLabel, avgX, labelY, labelPaint);
        String maxLabel = getContext().getString(R.string.max);
        drawCenteredText(canvas, maxLabel, maxX, labelY, maxPaint);

    }

    /**
     * Centers the text on x by shifting it left by half its measured width; y is the baseline, as
     * drawText uses it.
     */
    public static void drawCenteredText(Canvas canvas, String text, float x, float y, Paint paint) {
        float textWidth = paint.measureText(text);
        canvas.drawText(text, x - (textWidth / 2), y, paint);
    }
}
