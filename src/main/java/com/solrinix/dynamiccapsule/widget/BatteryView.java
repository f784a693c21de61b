/*
 * Draws a horizontal battery icon: a rounded white outline, a white cap on the right, and an inner
 * bar whose length follows the clamped 0–100 level. The bar turns red at 20 or below.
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
 * 电池图标：外框按电量填充
 */
public class BatteryView extends View {
    private int battery = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBattery(int battery) {
        this.battery = Math.max(0, Math.min(100, battery));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getHeight() / 10f;
        float capWidth = getWidth() / 12f;
        // The rightmost twelfth of the width is the cap, and the body ends where the cap starts.
        float bodyRight = getWidth() - capWidth;
        //外框
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        // Insetting by half the stroke keeps the whole outline inside the view.
        rectF.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2);
        canvas.drawRoundRect(rectF, stroke * 2, stroke * 2, paint);
        //电池头
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        //电量
        paint.setColor(battery <= 20 ? Color.RED : Color.GREEN);
        float inner = stroke * 2;
        // Example: width 120 and height 50 give stroke 5, bodyRight 110 and inner 10, so level 50
        // makes the bar span x from 10 to 55.
        rectF.set(inner, inner, inner + (bodyRight - inner * 2) * battery / 100f, getHeight() - inner);
        canvas.drawRect(rectF, paint);
    }
}
