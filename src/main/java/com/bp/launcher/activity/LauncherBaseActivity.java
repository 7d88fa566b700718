/*
 * Shared base for the launcher's screens. It keeps one reusable loading dialog, colours the status
 * bar with light or dark icons, and has short helpers that open another screen, with or without
 * extras, or close this one.
 */
package com.bp.launcher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bp.engine.util.StatusBarUtil;

/**
 * Base of the launcher's screens: a loading dialog, the status bar colour and opening or closing
 * screens.
 */
public class LauncherBaseActivity extends AppCompatActivity {
    /**
     * Created on the first showLoading and reused after that, so later calls only change its
     * message.
     */
    private ProgressDialog loadingDialog;

    public Context getContext() {
        return this;
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // The user cannot dismiss it with back or an outside tap; only hideLoading closes it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Colours the status bar with a colour resource; darkIcons gives dark status icons for a light
     * colour.
     */
    public void setStatusBarColor(int colorRes, boolean darkIcons) {
        // getColor turns the resource id into the actual colour value that StatusBarUtil expects.
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(colorRes));
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes: OR sets it for dark icons, AND with its
        // complement clears it, and every other system UI flag is kept as it was.
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void launchActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // With null extras the screen starts from a bare intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void startActivityForClass(Class cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityWithExtras(Class cls, Bundle extras) {
        launchActivity(cls, extras);
    }

    public void closeActivity() {
        finish();
    }
}
