/*
 * Hosts the app drawer. The bound AppDrawerController is set up and then loaded, and the window
 * background comes from a private image file. The activity registers itself with BpApplication for
 * as long as it lives. Registration happens before super.onCreate. onDestroy removes it only while
 * this instance is still the registered one, so destroying an older drawer never unregisters a
 * newer one.
 */
package com.bp.launcher.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bp.BpApplication;
import com.bp.base.BaseMvpActivity;
import com.bp.core.base.app.AppContext;
import com.bp.launcher.util.RecentAppsManager;
import com.bp.launcher.widget.AppDrawerController;
import com.quanotra.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import live.wallpaper.glittering.diamond.R;

public class AllAppsActivity extends BaseMvpActivity {

    @BindView(R.id.appDrawerController)
    AppDrawerController appDrawerController;

    /**
     * One recents manager per drawer instance; other code reaches it through getRecentAppsManager.
     */
    private final RecentAppsManager recentAppsManager = new RecentAppsManager();

    /**
     * loadBackground checks index 0 (write) and index 1 (read), and both must be granted before
     * the image file is opened.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,};

    @Override
    protected lib.mvp.base.BasePresenter createPresenter() {
        // This screen runs without a presenter.
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            //获取上个页面传递过来的revealX和revealY坐标值
            extras.getInt("revalX");
            extras.getInt("revalY");
        }

        Logger.debug("app drawer init 1");
        appDrawerController.setupViews();
        Logger.debug("app drawer init 2");
        appDrawerController.loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_apps;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug("app drawer onCreate");
        BpApplication.setLauncherActivity(this);
        super.onCreate(savedInstanceState);
        loadBackground();
    }

    private void loadBackground() {
        if (ContextCompat.checkSelfPermission(AppContext.get(), permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AppContext.get(), permissions[1]) == PackageManager.PERMISSION_GRANTED) {
            FileInputStream fis = null;
            try {
                // openFileInput reads from this app's private files directory. A missing file only
                // prints a stack trace and leaves fis null.
                fis = openFileInput("allBackground.png");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            // The stream is closed right after decoding. A failure to close is printed, and the
            // decoded bitmap is still set as the background.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            getWindow().getDecorView().setBackground(new BitmapDrawable(bitmap));
        }
    }

    @Override
    protected void onDestroy() {
        if (BpApplication.getLauncherActivity() == this) {
            BpApplication.setLauncherActivity(null);
        }
        super.onDestroy();
    }

    /** Opens the device's app store. */
    public void openAppStore() {
        try {
            // The selector intent asks the system for the app whose main activity handles
            // CATEGORY_APP_MARKET. With no such app installed, the exception is logged and nothing
            // opens.
            startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MARKET));
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
        }
    }

    public void closeAppDrawer() {
        // Closing the drawer just finishes this activity, which also leads to the deregistration
        // in onDestroy.
        finish();
    }

    public RecentAppsManager getRecentAppsManager() {
        return recentAppsManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("app drawer onResume");
    }

}
