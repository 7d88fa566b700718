package com.bp.launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bp.model.IconModel;
import com.quanotra.util.ImageLoadUtils;

import live.wallpaper.glittering.diamond.R;

/**
 * An icon pack, handed as the iconModel extra: its picture, title and series.
 */
public class IconsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_detail);
        IconModel iconModel = getIntent().getParcelableExtra("iconModel");
        if (iconModel == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_pack_title)).setText(iconModel.title);
        ((TextView) findViewById(R.id.tv_pack_summary)).setText(iconModel.getSeriesName());
        ImageLoadUtils.loadImage(this, (ImageView) findViewById(R.id.iv_pack_image), iconModel.resourcePath);
    }
}
