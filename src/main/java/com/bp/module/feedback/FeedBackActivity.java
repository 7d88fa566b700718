package com.bp.module.feedback;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import live.wallpaper.glittering.diamond.R;

/**
 * Help for the gallery: how to preview, unlock and apply a wallpaper. The back arrow closes it.
 */
public class FeedBackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.feedback_back).setOnClickListener(v -> finish());
    }
}
