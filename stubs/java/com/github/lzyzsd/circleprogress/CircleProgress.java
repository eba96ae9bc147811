// Stand-in for CircleProgress (com.github.lzyzsd:circleprogress): the served 1.1.0 is left out since its
// DonutProgress lacks setProgress(float). A circle filled from the bottom to the progress (0..100), with the percentage.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float r = size / 2;
        paint.setColor(Color.rgb(114, 188, 223));
        canvas.drawCircle(r, r, r, paint);
        // filled up to progress% of the height
        float top = size * (100 - progress) / 100;
        canvas.save();
        canvas.clipRect(0, top, size, size);
        paint.setColor(Color.rgb(255, 160, 0));
        canvas.drawCircle(r, r, r, paint);
        canvas.restore();
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + "%", r, r - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
