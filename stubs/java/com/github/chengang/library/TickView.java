// Stand-in for TickView (com.github.chengang.library, not served): a circle with a check mark.
package com.github.chengang.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // This stub reads nothing from attrs and always draws a fixed white circle and tick,
        // whereas the library's TickView has a checked state and takes its colours from
        // attributes.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = Math.min(w, h) / 2 - paint.getStrokeWidth();
        canvas.drawCircle(w / 2, h / 2, r, paint);
        canvas.drawLine(w / 2 - r / 2, h / 2, w / 2 - r / 8, h / 2 + r / 3, paint);
        canvas.drawLine(w / 2 - r / 8, h / 2 + r / 3, w / 2 + r / 2, h / 2 - r / 3, paint);
    }
}
