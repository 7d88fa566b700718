/*
 * Shows a web page full screen: a WebView built in code becomes the whole content, with JavaScript
 * turned on, and loads the page named by the url string extra.
 */
package com.bp.launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A game: the page at the url extra, in a WebView.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // With no url extra, the WebView stays blank and the screen does not close.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
