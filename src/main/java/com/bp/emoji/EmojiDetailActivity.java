package com.bp.emoji;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Minimal (issue 8 writes the real one, which shows what it is handed): shows what it is handed.
 */
public class EmojiDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getExtras() == null ? "" : getIntent().getExtras().toString());
        setContentView(text);
    }
}
