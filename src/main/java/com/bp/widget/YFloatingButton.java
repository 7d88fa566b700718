/*
 * show() starts from alpha 0 when the view was not visible and animates to 1 over 200 ms. hide()
 * cancels that animation and makes the view invisible at once, keeping its layout space.
 */
package com.bp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating button that fades in on show and out on hide.
 */
public class YFloatingButton extends AppCompatImageView {

    public YFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setAlpha(0f);
            setVisibility(View.VISIBLE);
        }
        animate().alpha(1f).setDuration(200).start();
    }

    public void hide() {
        animate().cancel();
        setVisibility(View.INVISIBLE);
    }
}
