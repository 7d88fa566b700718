package com.bp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The clickable area of a native ad: a tap on any view added with addClickView counts as a tap on
 * this container, which is the ad's call-to-action view.
 */
public class AdClickViewContainer extends RelativeLayout {

    public AdClickViewContainer(Context context) {
        super(context);
    }

    public AdClickViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addClickView(View view) {
        if (view != null) {
            view.setOnClickListener(v -> performClick());
        }
    }
}
