// Replacement for the SpeedView library's gauge (not served by any registry): an arc whose
// coloured part is the speed against the maximum, with the speed and unit written inside.
package com.github.anastr.speedviewlib.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Speedometer extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int maxSpeed = 100;
    private float speed;
    private String unit = "";

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(24);
        track.setColor(Color.DKGRAY);
        speedPaint.setStyle(Paint.Style.STROKE);
        speedPaint.setStrokeWidth(24);
        speedPaint.setColor(Color.CYAN);
        text.setColor(Color.WHITE);
        text.setTextSize(48);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    /** Moves the needle to this speed, held between 0 and the maximum. */
    public void speedTo(float speed) {
        this.speed = Math.max(0, Math.min(maxSpeed, speed));
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        bounds.set(12, 12, size - 12, size - 12);
        canvas.drawArc(bounds, 135, 270, false, track);
        if (maxSpeed > 0) {
            canvas.drawArc(bounds, 135, 270 * speed / maxSpeed, false, speedPaint);
        }
        canvas.drawText(Math.round(speed) + " " + unit, size / 2, size / 2, text);
    }
}
