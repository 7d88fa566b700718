package com.bp.clean.boostclean;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bp.clean.junkclean.JunkCleanActivity;
import com.bp.launcher.activity.HomeActivity;
import com.quanotra.util.ExecutorHolder;

import live.wallpaper.glittering.diamond.R;

/**
 * The home screen's boost and clean: while it shows, the other apps' background processes are
 * stopped and the app's caches emptied; then it closes and hands the freed size to the home
 * screen as message 18.
 */
public class ToolPopup extends MessagePopup {
    private final Activity activity;

    public ToolPopup(Activity activity) {
        super(activity, activity.getString(R.string.tool_working));
        this.activity = activity;
    }

    @Override
    public void show(View parent) {
        super.show(parent);
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final long size = BoostCleanActivity.boost(activity) + JunkCleanActivity.clean(activity);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                        if (activity instanceof HomeActivity) {
                            ((HomeActivity) activity).getHandler().obtainMessage(18, size).sendToTarget();
                        }
                    }
                });
            }
        });
    }
}
