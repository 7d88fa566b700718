/*
 * Sets the pack layout, then reads the StickerPack extra; without one the screen closes at once.
 */
package com.bp.emoji;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bp.model.StickerPack;

import live.wallpaper.glittering.diamond.R;

/**
 * An emoji sticker pack, handed as the param_name extra: its name and identifier.
 */
public class EmojiDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_detail);
        StickerPack pack = getIntent().getParcelableExtra("param_name");
        // Returning after finish keeps the text views from being filled with a null pack's fields.
        if (pack == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_pack_title)).setText(pack.name);
        ((TextView) findViewById(R.id.tv_pack_summary)).setText(pack.identifier);
    }
}
