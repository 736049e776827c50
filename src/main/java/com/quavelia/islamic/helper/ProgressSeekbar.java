/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-width background, and a filled
 * part whose right edge, thumbX, is scaled from progress over max. setProgress and setMax
 * recompute that edge and redraw, and onMeasure recomputes it too.
 */
package com.quavelia.islamic.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressSeekbar extends View {

    public float thumbX = 0;
    public long progress=0;
    public long max = 0;
    public Paint progressPaint;
    public Paint backgroundPaint;


    public ProgressSeekbar(Context context) {
        super(context);
        initPaints(context);
    }

    public ProgressSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ProgressSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#0c00da"));
        progressPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is painted first so the filled part covers its left portion; the corner
        // radius is 20 px on both axes.
        canvas.drawRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), 20,20, backgroundPaint);
        canvas.drawRoundRect(0, 0, thumbX, canvas.getHeight(), 20,20, progressPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        final int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Uses getWidth(), the width from the last layout rather than the w just measured, and the
        // long cast truncates it to a whole pixel.
        thumbX = (long) getThumbPosition();
        setMeasuredDimension(w, h);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Maps progress to a pixel offset through a percentage: progress 30, max 120 and width 400
     * give per 25 and pos 4 × 25 = 100. A max of zero or less returns 0 instead of dividing, and
     * progress above max gives a position past the right edge.
     */
    private   float getThumbPosition(){
        float pos = 0;

        if(max>0) {
            float per = (((float)progress / max) * 100f);
            pos = (getWidth() / 100f) * per;
        }

        return pos;

    }

    public void setProgress(long progress) {
        this.progress = progress;
        thumbX = getThumbPosition();
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
        thumbX = getThumbPosition();
        invalidate();
    }

}
