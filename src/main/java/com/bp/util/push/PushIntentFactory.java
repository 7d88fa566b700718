package com.bp.util.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Minimal (issue 8 writes the real one): the screen a push message opens; content that is a web
 * address opens in the browser, anything else opens nothing.
 */
public class PushIntentFactory {
    public static Intent createIntent(Context context, int type, String content) {
        if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(content));
        }
        return null;
    }
}
