/*
 * Circular progress indicator with two modes chosen by setProgressType: downloading draws a white
 * ring and arrow with a green arc growing clockwise from the top, while reading draws a red disc
 * showing the percentage and a label. setProgress stores the value and invalidates, so onDraw
 * repaints in the current mode. Colours, stroke width, text size and the label are loaded from
 * resources once in initPaint, and a single Paint, Path, Rect and RectF are reused on every draw.
 */
package com.ralnofen.common.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ralnofen.common.R;

/**
 * View which displays the book's download or reading progress
 *
 */
public class NHBookProgressBar extends View {

    private final Rect textBounds = new Rect();
    private final Path path = new Path();
    private final RectF arcRect = new RectF();
    private int progress = 0;
    private Paint paint;
    private int strokeWidth;
    private int greenColor;
    private int redColor;
    /**
     * The 5 clamp in setProgress uses the mode current at that call, so setProgressType should
     * come first.
     */
    private TYPE type = TYPE.DOWNLOADING;
    private String readText;

    public NHBookProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public NHBookProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public NHBookProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.read_percent_text_size));
        readText = getResources().getString(R.string.read);
        strokeWidth = (int) getResources().getDimension(R.dimen.progress_bar_stroke_with);
        greenColor = getResources().getColor(R.color.books_green);
        redColor = getResources().getColor(R.color.books_read_red);
    }

    // While downloading, progress below 5 is shown as 5
    public void setProgress(int progress) throws IllegalStateException {

        // Only the upper bound is checked; negative values pass.
        if (progress > 100) {
            throw new IllegalStateException("Invalid progress set: " + progress);
        }

        // With DOWNLOADING, 2 becomes 5 and any negative also becomes 5; with READING, 2 stays 2.
        this.progress = (progress < 5 && type == TYPE.DOWNLOADING) ? 5 : progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == TYPE.DOWNLOADING) {
            drawDownloading(canvas);
        } else {
            drawReading(canvas);
        }
    }

    private void drawReading(Canvas canvas) {

        // A progress of -1 leaves the reading view blank.
        if (progress != -1) {
            paint.setColor(redColor);
            paint.setStyle(Paint.Style.FILL);

            // The radius of (height - stroke) / 2 keeps the disc inside the view's height.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getHeight() - strokeWidth) / 2, paint);

            paint.setColor(Color.WHITE);

            String progressText = progress + "%";
            paint.getTextBounds(progressText, 0, progressText.length(), textBounds);

            // drawText takes a baseline, so the percentage sits half a text height above the
            // centre and the label one text height below it.
            canvas.drawText(progressText, getWidth() / 2 - textBounds.width() / 2,
                    getHeight() / 2 - textBounds.height() / 2, paint);

            paint.getTextBounds(readText, 0, readText.length(), textBounds);

            canvas.drawText(readText, getWidth() / 2 - textBounds.width() / 2,
                    getHeight() / 2 + textBounds.height(), paint);
        }
    }

    private void drawDownloading(Canvas canvas) {
        //Draw download symbol
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // The arrow's width is 0.4325 of the view's width.
        float arrowWidth = getWidth() * 0.4325f;

        path.addCircle(getWidth() / 2, getHeight() / 2, (getHeight() - strokeWidth) / 2, Path.Direction.CW);

        path.moveTo(getWidth() / 2 - arrowWidth / 2, getHeight() * 3 / 4);
        path.lineTo(getWidth() / 2 + arrowWidth / 2, getHeight() * 3 / 4);
        path.moveTo(getWidth() / 2, (getHeight() / 4));
        path.lineTo(getWidth() / 2, getHeight() * 3 / 4 - strokeWidth);

        path.moveTo(getWidth() / 2 - arrowWidth / 3, getHeight() / 2);
        path.lineTo(getWidth() / 2 + strokeWidth / 4, getHeight() * 3 / 4 - strokeWidth);

        path.moveTo(getWidth() / 2 + arrowWidth / 3, getHeight() / 2);
        path.lineTo(getWidth() / 2 - strokeWidth / 4, getHeight() * 3 / 4 - strokeWidth);

        canvas.drawPath(path, paint);
        // The path is a shared field, so it is reset here or the arrow would be redrawn green with
        // the arc.
        path.reset();

        paint.setColor(greenColor);
        // The rectangle is inset by half the stroke so the stroked arc stays inside the view.
        arcRect.set(0 + strokeWidth / 2,
                0 + strokeWidth / 2,
                getWidth() - strokeWidth / 2,
                getHeight() - strokeWidth / 2);

        // At 100, a closed circle is added in place of a 360-degree arc.
        if (progress == 100) {
            path.addCircle(getWidth() / 2, getHeight() / 2, (getHeight() - strokeWidth) / 2, Path.Direction.CW);
        } else {
            // 270 degrees is the top of the circle, since Android measures angles clockwise from
            // three o'clock.
            int startAngle = 270;
            // Integer math: 25 gives 90 degrees, a quarter ring, and 33 gives 11880 / 100 = 118.
            int sweepAngle = (progress * 360) / 100;
            // forceMoveTo true starts a new contour, so no line joins the arc to an earlier point.
            path.arcTo(arcRect, startAngle, sweepAngle, true);
        }

        canvas.drawPath(path, paint);
    }

    public void setProgressType(TYPE type) {
        this.type = type;
    }

    public enum TYPE {
        DOWNLOADING,
        READING
    }
}
