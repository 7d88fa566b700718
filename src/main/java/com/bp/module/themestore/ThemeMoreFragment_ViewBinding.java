package com.bp.module.themestore;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import live.wallpaper.glittering.diamond.R;

public class ThemeMoreFragment_ViewBinding implements Unbinder {
    @UiThread
    public ThemeMoreFragment_ViewBinding(ThemeMoreFragment target, View source) {
        target.swipeTarget = c_2.c(source, R.id.swipe_target,
                "field 'swipeTarget'", RecyclerView.class);
        target.swipeToLoadLayout = c_2.c(source, R.id.swipeToLoadLayout,
                "field 'swipeToLoadLayout'", SmartRefreshLayout.class);
        // The rl_linear view is bound under the field name mainAdLayout.
        target.mainAdLayout = c_2.c(source, R.id.rl_linear,
                "field 'mainAdLayout'",  FrameLayout.class);

        target.classicsHeader = c_2.c(source, R.id.classics_header,
                "field 'classicsHeader'",ClassicsHeader.class);
    }
}
