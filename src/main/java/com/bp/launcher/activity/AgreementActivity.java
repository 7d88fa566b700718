/*
 * Shows a web page whose address arrives in the "agreement_url" extra, in a WebView under a white
 * status bar. The activity finishes at once when the extras, the key or its value are missing.
 */
package com.bp.launcher.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bp.engine.util.StatusBarUtil;

import live.wallpaper.glittering.diamond.R;

public class AgreementActivity extends LauncherBaseActivity {
    @Override
    public AssetManager getAssets() {
        // Serves assets through the AssetManager of this activity's own Resources object.
        return getResources().getAssets();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        StatusBarUtil.setTransparentStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && bundle.containsKey("agreement_url")) {
            String url = bundle.getString("agreement_url");
            // A key that is present but holds a null value also closes the screen, so nothing is
            // loaded.
            if (null == url) {
                finish();
                return;
            }
            WebView webView = findViewById(R.id.web_agreement);
            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);//自适应
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired, and goes to the
            // network only when nothing is cached.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//从缓存中取，
            webView.loadUrl(url);
        } else {
            finish();
        }
    }
}
