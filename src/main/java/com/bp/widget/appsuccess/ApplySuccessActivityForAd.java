/*
 * Screen that applies a wallpaper image given by its img_url extra and then reports whether that
 * worked. With a non-empty URL it shows a loading view and, 1000 ms later, looks for a cached
 * image file: it reuses a file that exists, and otherwise downloads, saves as PNG and uses that
 * path. It then tries the system wallpaper picker and, if that throws, sets the wallpaper directly
 * through WallpaperHelper. The outcome comes back either through onActivityResult with request
 * code 100 or through SetWallpaperFinishListener; each hides the loading view, sets the title text
 * and can mark applySuccess. The close button, the only way out since back is ignored, returns
 * RESULT_OK only after a success.
 */
package com.bp.widget.appsuccess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bp.BpApplication;
import com.bp.ads.AdStringHelper;
import com.bp.callback.WallpaperCallback;
import com.bp.network.ImageDownloader;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Logger;
import com.quanotra.util.WallpaperHelper;
import com.quanotra.util.WallpaperTarget;
import com.bp.util.vip.DeviceCheck;
import com.bp.widget.LoadRelativeLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.ref.WeakReference;

import live.wallpaper.glittering.diamond.R;

public class ApplySuccessActivityForAd extends Activity {

    private ImageView closeButton;
    private TextView titleView;

    private String url;
    private boolean fromLauncher;
    private LoadRelativeLayout wallpaperloading;
    /**
     * Set to true by a picker result of RESULT_OK or by the finish listener's success callback;
     * nothing sets it back to false.
     */
    private boolean applySuccess;
    private FrameLayout mainAdLayout;

    /**
     * 初始化控件
     */
    private void initView() {
        mainAdLayout = findViewById(R.id.main_ad_layout);
        titleView = findViewById(R.id.text_hook_title);
        closeButton = findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this call the caller receives the default RESULT_CANCELED.
                if (applySuccess) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        // Both extras are read only when img_url is present; otherwise url stays null and the
        // method returns before the loading view is even looked up.
        if (null != extras && extras.containsKey("img_url")) {
            this.url = extras.getString("img_url");
            this.fromLauncher = extras.getBoolean("fromLauncher");
        }
        // An empty or missing URL leaves the screen showing only its layout, with no wallpaper
        // attempt.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        wallpaperloading = findViewById(R.id.pb_downloading);
        wallpaperloading.setVisibility(View.VISIBLE);
        // 设置静态壁纸
        wallpaperloading.postDelayed(new Runnable() {

            @Override
            public void run() {
                setStaticWallpaper(url);
            }
        }, 1000);
    }

    private void showAd() {
        // VIP devices get no ad view added at all.
        if (DeviceCheck.isVip()) return;
        //admob ad
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The second argument 3 is passed to AdStringHelper.resolveAdUnitId together with the stored unit
        // id.
        adView.setAdUnitId(AdStringHelper.resolveAdUnitId(getString(R.string.apply_banner_ad_id), 3));
        // The ad view fills the container in both directions; horizontal centring matters only if
        // the container is wider than the medium-rectangle ad.
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mainAdLayout.addView(adView, adLayoutParams);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adView.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("set wallpaper return : MANUFACTURER = " + android.os.Build.MANUFACTURER + " , resultCode = " +
                resultCode + ", ok_code = " + Activity.RESULT_OK + " cancel_code = " + Activity.RESULT_CANCELED);
        switch (requestCode) {
            // Only request code 100 is handled; any other request code leaves the loading view and
            // title unchanged.
            case 100: {
                wallpaperloading.setVisibility(View.GONE);
                if (resultCode == Activity.RESULT_OK) {
                    applySuccess = true;
                    titleView.setText(R.string.hint_set_wallpaper_success);
                } else {
                    // Any result other than RESULT_OK, including RESULT_CANCELED from backing out
                    // of the picker, shows the failure text.
                    titleView.setText(R.string.hint_set_wallpaper_failure);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_applysuccess_dialog);
        initView();
    }

    /**
     * Leaving super out swallows the back key, so the screen closes only through the close button.
     */
    @Override
    public void onBackPressed() {

    }

    // 设置静态壁纸
    public void setStaticWallpaper(String url) {
        // The cache path is derived from the URL, so the same URL maps to the same file and a
        // second apply skips the download.
        final String imageWallpaperPath = WallpaperHelper.getImageFilePath(url);
        final SetWallpaperFinishListener listener = new SetWallpaperFinishListener(this, wallpaperloading, titleView);

        if (new File(imageWallpaperPath).exists()) {
            try {
                WallpaperHelper.openWallpaperPicker(this, imageWallpaperPath, "live.wallpaper.glittering.diamond.fileprovider");
            } catch (Exception e) {
                // If opening the picker throws, the cached file is decoded and set directly on
                // both home and lock screen, with the listener reporting the outcome.
                WallpaperHelper.setWallpaper(getApplicationContext(),
                        BitmapFactory.decodeFile(imageWallpaperPath), listener, WallpaperTarget.HOME_LOCK);
            }
        } else {
            // The download is given the application context rather than this Activity.
            ImageDownloader.download(BpApplication.getAppContext(), url, new ImageDownloader.ImageDownloadListener() {
                @Override
                public void onImageDownload(Bitmap bitmap) {
                    // The image cache directory is created before saving, because the PNG write
                    // targets a path inside it.
                    final File wallpaperDir = new File(WallpaperHelper.getImageCacheDir());
                    if (!wallpaperDir.exists()) {
                        wallpaperDir.mkdirs();
                    }
                    // Once saving works, the saved file goes through the same
                    // picker-then-direct-set path as a cached file.
                    if (AppUtils.saveBitmapAsPng(bitmap, imageWallpaperPath)) {
                        try {
                            WallpaperHelper.openWallpaperPicker(ApplySuccessActivityForAd.this, imageWallpaperPath, "live.wallpaper.glittering.diamond.fileprovider");
                        } catch (Exception e) {
                            WallpaperHelper.setWallpaper(ApplySuccessActivityForAd.this,
                                    BitmapFactory.decodeFile(imageWallpaperPath), listener, WallpaperTarget.HOME_LOCK);
                        }
                    } else {
                        // If saving fails, the downloaded bitmap is used as is, skipping the
                        // picker.
                        WallpaperHelper.setWallpaper(ApplySuccessActivityForAd.this,
                                bitmap, listener, WallpaperTarget.HOME_LOCK);
                    }
                }
            });
        }
    }


    /**
     * Static and holding only weak references, so a pending wallpaper callback does not keep this
     * Activity or its views reachable; once they are collected, the callbacks do nothing.
     */
    public static class SetWallpaperFinishListener implements WallpaperCallback {
        private final WeakReference<Activity> act;
        private final WeakReference<LoadRelativeLayout> wallpaperloading;
        private final WeakReference<TextView> titleView;

        public SetWallpaperFinishListener(Activity act, LoadRelativeLayout wallpaperloading, TextView titleView) {
            this.act = new WeakReference<Activity>(act);
            this.wallpaperloading = new WeakReference<LoadRelativeLayout>(wallpaperloading);
            this.titleView = new WeakReference<TextView>(titleView);
        }

        @Override
        public void onSetWallpaperSuccess() {
            if (act != null && act.get() != null) {
                // UI changes are posted with runOnUiThread, so the callback may arrive on any
                // thread.
                act.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // applySuccess is set even if the views have been collected, so the close
                        // button can still report RESULT_OK.
                        if (act.get() instanceof ApplySuccessActivityForAd) {
                            ((ApplySuccessActivityForAd) act.get()).applySuccess = true;
                        }
                        if (wallpaperloading.get() != null && titleView.get() != null) {
                            wallpaperloading.get().setVisibility(View.GONE);
                            titleView.get().setText(R.string.hint_set_wallpaper_success);
                        }
                    }
                });
            }
        }

        @Override
        public void onSetWallpaperFailure() {
            if (act != null && act.get() != null) {
                act.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure path leaves applySuccess as it was.
                        if (wallpaperloading.get() != null && titleView.get() != null) {
                            titleView.get().setText(R.string.hint_set_wallpaper_failure);
                            wallpaperloading.get().setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }
}
