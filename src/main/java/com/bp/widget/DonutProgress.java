/*
 * Progress ring view: setProgress clamps a value to 0..100 and redraws, and onDraw paints a faint
 * full ring with a white arc over it sized by that value.
 */
package com.bp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise to the given percentage.
 */
public class DonutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Values outside the range are clamped, so 150 stores 100 and -5 stores 0.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke is a tenth of the shorter side, e.g. 20px on a 200x300 view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // The oval is inset by half the stroke so the thick line stays inside the bounds: 10px on
        // each side for a 20px stroke.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0x33FFFFFF);
        // The full 360 degree track in white at low alpha sits under the progress arc.
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFFFFFF);
        // Starting at -90 degrees puts 0% at twelve o'clock; each percent is 3.6 degrees, so 25
        // sweeps 90 degrees clockwise to three o'clock.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
