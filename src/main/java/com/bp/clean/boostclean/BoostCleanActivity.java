package com.bp.clean.boostclean;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Minimal (issue 8 writes the real one, which frees memory and returns the freed size): shows what it is handed.
 */
public class BoostCleanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getExtras() == null ? "" : getIntent().getExtras().toString());
        setContentView(text);
    }
}
