// Stand-in for the billing (in-app purchase) screen: no billing service is reached and nothing can
// be bought here, so the user stays unpaid (DeviceCheck.isVip stays false).
package com.bp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import live.wallpaper.glittering.diamond.R;

public class BillingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        findViewById(R.id.billing_close).setOnClickListener(v -> finish());
    }
}
