/*
 * A custom View that draws itself entirely in onDraw from four values set by callers. maxValues
 * and currentValues set how much of the arc is filled, and title and time are lines of text. Each
 * setter stores its value and calls invalidate, so the next frame redraws; nothing is animated.
 * Sizes are given in dp and multiplied by the screen density in the constructor.
 */
package com.spark.tianjisudai.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270-degree arc gauge: a grey background arc, a coloured arc for current / max, the current
 * value as a large number in the middle, and the title and the time text below it.
 */
public class ColorArcProgressBar extends View {

    /**
     * Angles run clockwise from three o'clock, so the arc starts at lower left, passes over the
     * top and ends at lower right, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int maxValues;
    private int currentValues;
    private String title = "";
    private String time = "";

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(8 * density);
        bgPaint.setColor(Color.parseColor("#E5E5E5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setColor(Color.parseColor("#F25B4B"));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(36 * density);
        valuePaint.setColor(Color.parseColor("#F25B4B"));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(14 * density);
        titlePaint.setColor(Color.parseColor("#333333"));
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(12 * density);
        timePaint.setColor(Color.parseColor("#999999"));
    }

    public void setMaxValues(int maxValues) {
        this.maxValues = maxValues;
        invalidate();
    }

    public void setCurrentValues(int currentValues) {
        this.currentValues = currentValues;
        invalidate();
    }

    public void settime(String time) {
        this.time = time == null ? "" : time;
        invalidate();
    }

    public void settitle(String title) {
        this.title = title == null ? "" : title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // A stroke is centred on its path, so a full stroke width is taken off the smaller padded
        // side to keep both halves inside. For example, a 200 by 160 view with no padding at
        // density 2 has stroke 16 and size 144.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        // Nothing is drawn when the padding and the stroke leave no room.
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        // The share is kept within 0..1, and is 0 while no maximum is set.
        float ratio = maxValues <= 0 ? 0 : Math.max(0, Math.min(1, (float) currentValues / maxValues));
        if (ratio > 0) {
            // For example, current 30 of max 120 gives ratio 0.25 and a 67.5-degree arc; a current
            // value above max fills the whole 270 degrees.
            canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
        }
        // drawText places the text baseline at y, so the number sits above the centre, and the
        // lines below it are offset by multiples of the title text size.
        canvas.drawText(String.valueOf(currentValues), cx, cy, valuePaint);
        canvas.drawText(title, cx, cy + titlePaint.getTextSize() * 1.5f, titlePaint);
        canvas.drawText(time, cx, cy + titlePaint.getTextSize() * 2.8f, timePaint);
    }
}
