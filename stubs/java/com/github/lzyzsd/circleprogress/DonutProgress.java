// Stand-in for DonutProgress (com.github.lzyzsd:circleprogress), served only at 1.1.0 without
// setProgress(float): a ring filled clockwise to the progress (0..100) with the percentage in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grey ring, then a blue arc clockwise from the top through progress percent, with the
 * rounded percentage in the centre. The AttributeSet is passed on but never read.
 */
public class DonutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(204, 204, 204));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(66, 145, 241));
        canvas.drawArc(oval, -90, 360 * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(Math.round(progress) + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
