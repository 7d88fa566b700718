package com.bp.launcher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import live.wallpaper.glittering.diamond.R;

/**
 * The loading page shown after a theme is applied, before the home screen. With the extra
 * "hasWallpaper" the new wallpaper shows behind it.
 */
public class LoadActivity extends LauncherBaseActivity {
    private static final long LOAD_DELAY = 1500L;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        if (getIntent().getBooleanExtra("hasWallpaper", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            findViewById(R.id.ll_load).setBackgroundColor(0);
        }
        handler.postDelayed(this::openHome, LOAD_DELAY);
    }

    private void openHome() {
        // HomeActivity is named rather than referenced, so this page does not depend on it.
        startActivity(new Intent().setClassName(this, "com.bp.launcher.activity.HomeActivity"));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
