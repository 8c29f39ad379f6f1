/*
 * Draws a score ring with centred text. A grey circle is always drawn. Once setResults has
 * supplied numbers, a green arc for the correct share and then a red arc for the wrong share are
 * drawn clockwise from the top, and the skipped share leaves the grey showing. The score, a
 * divider line, the whole part of the percent value and a label are then drawn inside the ring.
 * Colours and pixel sizes are read from resources once, in initPaints, which every constructor
 * calls after super.
 */
package com.privovan.epubexam.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.privovan.epubexam.R;

public class ScoreCircularView extends View
{
    Paint gridPaint;

    Paint correctPaint;

    Paint wrongPaint;

    Paint textPaint;

    Paint labelPaint;

    private float correctValue;

    private float wrongValue;

    private float skippedValue;

    private boolean hasData;

    /**
     * On an Android canvas, 270 degrees is the top of the circle, and positive sweeps go
     * clockwise.
     */
    private float startAngle;

    private int correctColor;

    private int wrongColor;

    private int gridColor;

    private int circleRadius;

    private int circleStrokeWidth;

    private int scoreStrokeWidth;

    private int scoreSize;

    private int scoreTextSize;

    private int textColor;

    private float score;

    private float percentValue;

    private float centerX;

    private float centerY;

    private Context context;

    public ScoreCircularView(Context context)
    {
        super(context);
        this.context = context;
        initPaints();
    }

    public ScoreCircularView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public ScoreCircularView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    /**
     * Reads through the context stored by the constructor, so it must run after that assignment;
     * the ring and both arcs share circleStrokeWidth.
     */
    private void initPaints()
    {

        gridPaint = new Paint();
        correctPaint = new Paint();
        wrongPaint = new Paint();
        textPaint = new Paint();
        labelPaint = new Paint();
        hasData = false;

        correctColor = context.getResources().getColor(R.color.light_green_color);
        wrongColor = context.getResources().getColor(R.color.red_color);
        gridColor = context.getResources().getColor(R.color.dark_grey_color_9B9B9B);

        circleRadius = context.getResources().getDimensionPixelSize(R.dimen.score_circle_radius);
        scoreSize = context.getResources().getDimensionPixelSize(R.dimen.score_size);
        scoreTextSize = context.getResources().getDimensionPixelSize(R.dimen.score_text_size);
        textColor = context.getResources().getColor(R.color.black_color_333333);
        circleStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.circle_stroke_width);

        scoreStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.score_stroke_width);
        startAngle = 270;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // coordinates of the center of circle
        centerX = getMeasuredWidth() / 2;
        // The division is done on ints before widening to float, so an odd height such as 101
        // gives 50, not 50.5.
        centerY = getMeasuredHeight() / 2;

        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(circleStrokeWidth);
        // This grey ring is drawn on every pass, so it shows alone until setResults runs and shows
        // through wherever no arc covers it.
        canvas.drawCircle(centerX, centerY, circleRadius, gridPaint);

        float sweepAngle = 0;

        float wrongAngle = 0;

        if (hasData)
        {

            // Each arc is its count's share of 360 degrees: with 6 correct, 3 wrong and 1 skipped,
            // the green arc sweeps 216 and the red one 108, leaving 36 degrees of grey. If all
            // three counts are zero, the float division gives NaN.
            sweepAngle = ((float) 360 * correctValue) / (correctValue + wrongValue + skippedValue);

            wrongAngle = ((float) 360 * wrongValue) / (correctValue + wrongValue + skippedValue);

            correctPaint.setColor(correctColor);
            correctPaint.setStyle(Paint.Style.STROKE);
            correctPaint.setStrokeWidth(circleStrokeWidth);

            RectF oval = new RectF();
            oval.set(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);

            canvas.drawArc(oval, startAngle, sweepAngle, false, correctPaint);

            wrongPaint.setColor(wrongColor);
            wrongPaint.setStyle(Paint.Style.STROKE);
            wrongPaint.setStrokeWidth(circleStrokeWidth);

            canvas.drawArc(oval, startAngle + sweepAngle, wrongAngle, false, wrongPaint);

            textPaint.setTextSize(scoreSize);
            textPaint.setColor(textColor);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);

            // The divider is inset 25 px from the ring on each side and sits on the vertical
            // centre.
            canvas.drawLine(centerX - circleRadius + 25, centerY, centerX + circleRadius - 25, centerY, textPaint);

            String scoreValue = formatScore(score);

            // The cast truncates, so 87.9 shows as 87.
            String percentile = String.valueOf((int) percentValue);

            // Each text's baseline is placed relative to the centre line using this height. With a
            // height of 40 px, the score's baseline is about 9.4 px above the centre, the
            // percent's is 36 px below it, and the label's is 50 px above it.
            float textHeight = textPaint.descent() - textPaint.ascent();

            float scoreTextWidth = textPaint.measureText(scoreValue);

            float percentTextWidth = textPaint.measureText(percentile);

            canvas.drawText(scoreValue, centerX - scoreTextWidth / 2, centerY - textHeight / (float) (4.25), textPaint);

            canvas.drawText(percentile, centerX - percentTextWidth / 2, centerY + (float) .9 * textHeight, textPaint);

            labelPaint.setTextSize(scoreTextSize);
            labelPaint.setColor(textColor);
            labelPaint.setStrokeWidth(scoreStrokeWidth);

            float labelTextWidth = labelPaint.measureText(String.valueOf(getResources().getString(R.string.score)));

            canvas.drawText(getResources().getString(R.string.score), centerX - labelTextWidth / 2, centerY - textHeight * (float) 1.25, labelPaint);
        }
    }

    /**
     * Only the ratios of the three counts matter for the arcs; invalidate schedules a redraw with
     * the new values.
     */
    public void setResults(float score, float percentValue, float correct, float wrong, float notAttempt)
    {
        this.score = score;
        this.percentValue = percentValue;
        correctValue = correct;
        wrongValue = wrong;
        skippedValue = notAttempt;
        hasData = true;
        invalidate();
    }

    /**
     * Whole values print without decimals and others with two, so 42.0 gives 42 and 42.5 gives
     * 42.50. String.format uses the default locale, so the decimal separator follows it.
     */
    private String formatScore(double score)
    {
        String result;
        if (score == (long) score)
            result = String.format("%d", (long) score);
        else
            result = String.format("%.2f", score);

        return result;
    }
}
