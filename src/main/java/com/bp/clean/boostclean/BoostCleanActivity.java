package com.bp.clean.boostclean;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.bp.core.util.MemoryUtils;
import com.quanotra.util.ExecutorHolder;

import live.wallpaper.glittering.diamond.R;

/**
 * The left page's boost: frees the memory of the other apps' background processes, then returns
 * the freed size in bytes as the cleansize extra.
 */
public class BoostCleanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(workingText());
        setContentView(text);
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final long size = free(getApplicationContext());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, new Intent().putExtra("cleansize", size));
                        finish();
                    }
                });
            }
        });
    }

    protected long free(Context context) {
        return boost(context);
    }

    /** What the screen shows while it works. */
    protected int workingText() {
        return R.string.tool_working;
    }

    /** Kills the background processes of every other installed app; the memory this frees. */
    public static long boost(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long used = MemoryUtils.getUsedMemory(context);
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (!app.packageName.equals(context.getPackageName())) {
                am.killBackgroundProcesses(app.packageName);
            }
        }
        return Math.max(0, used - MemoryUtils.getUsedMemory(context));
    }
}
