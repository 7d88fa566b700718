/*
 * Clips the view to a rounded rectangle through its outline. The 8 dp radius is turned into pixels
 * once, and the rectangle is rebuilt from the view's current size each time the outline is asked
 * for.
 */
package com.bp.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.quanotra.util.DensityUtil;

/**
 * An image view clipped to rounded corners of 8 dp.
 */
public class RoundImageView extends AppCompatImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float radius = DensityUtil.dpToPx(context, 8);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline would not clip the drawn image.
        setClipToOutline(true);
    }
}
