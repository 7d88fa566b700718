/*
 * Clips the view to a rounded rectangle whose radius follows its size: a 200 x 120 px view gets a
 * radius of 120 / 4 = 30 px. Width and height are read each time the outline is built, so the
 * corners follow resizes.
 */
package com.bp.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view clipped to rounded corners (a quarter of its shorter side).
 */
public class RoundImageView1 extends AppCompatImageView {

    /**
     * Constructor for creating the view in code, with no attributes.
     */
    public RoundImageView1(Context context) {
        this(context, null);
    }

    public RoundImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        Math.min(view.getWidth(), view.getHeight()) / 4f);
            }
        });
        setClipToOutline(true);
    }
}
