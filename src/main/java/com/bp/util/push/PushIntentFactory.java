package com.bp.util.push;

import android.content.Context;
import android.content.Intent;

import com.bp.activity.ActMainActivity;

/**
 * The screen a push message opens on the home screen: type 103 is a wallpaper, whose content the
 * gallery reads as its extData; other types open nothing here.
 */
public class PushIntentFactory {
    public static Intent createIntent(Context context, int type, String content) {
        if (type == 103) {
            return new Intent(context, ActMainActivity.class).putExtra("type", type).putExtra("extData", content);
        }
        return null;
    }
}
