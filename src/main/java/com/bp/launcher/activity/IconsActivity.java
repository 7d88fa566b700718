/*
 * Shows one icon pack's picture, title and series name. A model that arrives with its title filled
 * in is shown at once. Otherwise only its iconId is used, to find the full entry among those an
 * ItemLoader fetches, and that entry is shown when the list arrives. With no model extra the
 * screen closes straight away.
 */
package com.bp.launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bp.loader.ItemLoader;
import com.bp.loader.LoadCallback;
import com.bp.model.IconModel;
import com.quanotra.util.ImageLoadUtils;

import java.util.List;

import live.wallpaper.glittering.diamond.R;

/**
 * An icon pack, handed as the iconModel extra: its picture, title and series. A model that holds
 * only the pack's id is shown from the server's icon list.
 */
public class IconsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_detail);
        final IconModel iconModel = getIntent().getParcelableExtra("iconModel");
        if (iconModel == null) {
            finish();
            return;
        }
        // A non-null title marks a full model; a null title means the model is taken to hold only
        // the id.
        if (iconModel.title != null) {
            show(iconModel);
            return;
        }
        ItemLoader<IconModel> loader = new ItemLoader<>();
        loader.init(0, new LoadCallback<IconModel>() {
            @Override
            public void onLoaded(List<IconModel> list) {
                // Every entry with the same iconId is shown in turn, so with duplicates the last
                // one stays on screen; with no match the page stays empty.
                for (final IconModel icon : list) {
                    if (icon.iconId == iconModel.iconId) {
                        // show sets views, so it goes through runOnUiThread in case the list
                        // arrives on another thread.
                        runOnUiThread(() -> show(icon));
                    }
                }
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadEnd() {
            }
        });
        loader.fetch();
    }

    private void show(IconModel iconModel) {
        ((TextView) findViewById(R.id.tv_pack_title)).setText(iconModel.title);
        ((TextView) findViewById(R.id.tv_pack_summary)).setText(iconModel.getSeriesName());
        ImageLoadUtils.loadImage(this, findViewById(R.id.iv_pack_image), iconModel.resourcePath);
    }
}
