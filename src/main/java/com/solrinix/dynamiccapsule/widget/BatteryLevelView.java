/*
 * Draws a battery ring with a percentage inside the top-left square of the view's bounds. The side
 * of that square is the smaller of width and height. setLevel clamps the level to 0–100 and
 * invalidates, and onDraw reuses one Paint and one RectF.
 */
package com.solrinix.dynamiccapsule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电量圆环，中间显示百分比。圆环和文字随控件大小缩放
 */
public class BatteryLevelView extends View {
    private int level = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();

    public BatteryLevelView(Context context) {
        super(context);
    }

    public BatteryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        // Example: 130 stores 100, and -5 stores 0.
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        // Insetting by a full stroke keeps the stroke, which is centred on the arc, half a stroke
        // inside the square.
        rectF.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(rectF, 0, 360, false, paint);
        paint.setColor(level <= 20 ? Color.RED : Color.GREEN);
        // Starts at 12 o'clock and sweeps clockwise; level 25 gives 90 degrees, and levels of 20
        // or below are red.
        canvas.drawArc(rectF, -90, 360 * level / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 3.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting the average of ascent and descent centres the text vertically on size/2.
        canvas.drawText(level + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
