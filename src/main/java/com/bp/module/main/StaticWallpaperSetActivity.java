/*
 * Shows one wallpaper image chosen by the caller and applies it as the device wallpaper. initData
 * reads the image URL from the launching intent's "img_url" extra and previews it, using a locally
 * cached file when one exists and the network otherwise. A tap on one of the apply controls shows
 * the loading overlay and, a second later, calls setWallpaper. setWallpaper uses the cached file,
 * or downloads and caches the image, before passing a bitmap to WallpaperHelper.
 * WallpaperResultHandler receives the outcome: failure shows a toast and hides the overlay, while
 * success marks the screen applied, returns RESULT_OK and closes it.
 */
package com.bp.module.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import lib.mvp.base.BaseView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bp.BpApplication;
import com.bp.base.BaseMvpActivity;
import com.bp.callback.WallpaperCallback;
import com.bp.network.ImageDownloader;
import com.bp.module.main.presenter.StaticWallpaperPresenter;
import com.quanotra.util.AppUtils;
import com.quanotra.util.ToastUtils;
import com.quanotra.util.WallpaperTarget;
import com.quanotra.util.WallpaperHelper;
import com.bp.widget.LoadRelativeLayout;
import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.WeakReference;

import live.wallpaper.glittering.diamond.R;

/**
 * 静态背景设置
 */

public class StaticWallpaperSetActivity extends BaseMvpActivity<StaticWallpaperPresenter> implements BaseView {

    @BindView(R.id.iv_wallpaper)
    ImageView ivWallpaper;
    @BindView(R.id.ll_set_compat)
    LinearLayout ll_set_compat;
    @BindView(R.id.ll_home)
    LinearLayout ll_home;
    @BindView(R.id.ll_lock)
    LinearLayout ll_lock;
    @BindView(R.id.ll_home_lock)
    LinearLayout ll_home_lock;
    @BindView(R.id.btn_apply)
    Button btn_apply;
    /**
     * Loading overlay that is made visible when a wallpaper set starts and hidden again by
     * WallpaperResultHandler on either outcome.
     */
    @BindView(R.id.pb_downloading)
    LoadRelativeLayout wallpaperLoading;

    /**
     * Remote address of the image, which also keys the local cache path through
     * WallpaperHelper.getImageFilePath; it stays null when the intent lacks the "img_url" extra.
     */
    private String imageUrl;

    /**
     * Set to true by the success handler; back and Up navigation then report RESULT_OK to the
     * caller.
     */
    private boolean applied;

    /**
     * Result callback for one wallpaper set. It holds the activity and overlay only through weak
     * references, so a pending set does not keep a closed screen in memory; if the activity has
     * been collected the callback returns at once, and if the overlay has been collected its steps
     * are skipped.
     */
    public static class WallpaperResultHandler implements WallpaperCallback {
        private final WeakReference<Activity> activityRef;
        private final WeakReference<LoadRelativeLayout> loadingRef;

        public WallpaperResultHandler(Activity activity, LoadRelativeLayout loadingView) {
            this.activityRef = new WeakReference<>(activity);
            this.loadingRef = new WeakReference<>(loadingView);
        }

        @Override
        public void onSetWallpaperFailure() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // The work is posted to the UI thread because the toast and the visibility change must
            // run there, whichever thread reports the result.
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingRef.get() != null) {
                        ToastUtils.showLongToast(R.string.hint_set_wallpaper_failure);
                        loadingRef.get().setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onSetWallpaperSuccess() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingRef.get() != null) {
                        loadingRef.get().setVisibility(View.GONE);
                    }
                    // The instanceof check guards the cast, since the constructor accepts any
                    // Activity; only this screen gets its applied flag, result and finish.
                    if (activityRef.get() instanceof StaticWallpaperSetActivity) {
                        ((StaticWallpaperSetActivity) activityRef.get()).applied = true;
                        ((StaticWallpaperSetActivity) activityRef.get()).setResult(RESULT_OK);
                        ((StaticWallpaperSetActivity) activityRef.get()).finish();
                    }
                }
            });

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_static_wallpaper_set;
    }

    /**
     * 初始化ToolBar
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null)

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("img_url")) {
                imageUrl = extras.getString("img_url");
                extras.getBoolean("fromLauncher");
            }
        }

        // Without a URL there is nothing to preview, so the image view stays empty.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The cache path is derived from the URL, so an image already saved by setWallpaper is
        // shown from disk instead of being fetched again.
        File file = new File(WallpaperHelper.getImageFilePath(imageUrl));
        if (file.exists()) {
            Glide.with(BpApplication.getInstance()).load("file://" + file.getAbsolutePath()).into(ivWallpaper);
        } else {
            AppUtils.loadImageInto(BpApplication.getInstance(), ivWallpaper, imageUrl, ivWallpaper.getWidth(), ivWallpaper.getHeight());
        }
    }

    @Override
    protected void initView() {
        setupActionBar();
        // From Android 7.0 (API 24) on, the row offering home, lock or both is shown; on older
        // versions only the single apply button appears, and it applies HOME_LOCK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ll_set_compat.setVisibility(View.VISIBLE);
            btn_apply.setVisibility(View.GONE);
        } else {
            ll_set_compat.setVisibility(View.GONE);
            btn_apply.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the image at url to the given target. If the cache file exists, it is decoded on the
     * calling thread and handed over. Otherwise the image is downloaded, saved as PNG at the same
     * cache path and decoded back from disk, so that later calls and previews find it. If saving
     * fails, the downloaded bitmap is applied as it is. All three branches report through the same
     * handler, which ties the overlay and the result to this activity.
     */
    public void setWallpaper(String url, final WallpaperTarget target) {
        final String path = WallpaperHelper.getImageFilePath(url);
        final WallpaperResultHandler callback = new WallpaperResultHandler(StaticWallpaperSetActivity.this, wallpaperLoading);
        if (new File(path).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            WallpaperHelper.setWallpaper(getApplicationContext(), bitmap,
                    callback, target);
        } else {
            ImageDownloader.download(BpApplication.getInstance(), url, new ImageDownloader.ImageDownloadListener() {
                @Override
                public void onImageDownload(final Bitmap bitmap) {
                    // Creates the cache directory if it is missing, before the PNG is written.
                    File file = new File(WallpaperHelper.getImageCacheDir());
                    if (file.exists() == false) {
                        file.mkdirs();
                    }
                    if (AppUtils.saveBitmapAsPng(bitmap, path)) {
                        Bitmap newBitmap = BitmapFactory.decodeFile(path);
                        WallpaperHelper.setWallpaper(getApplicationContext(), newBitmap, callback, target);
                    }else {
                        WallpaperHelper.setWallpaper(StaticWallpaperSetActivity.this, bitmap, callback, target);
                    }
                }
            });
        }
    }


    @Override
    protected StaticWallpaperPresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK when a wallpaper was applied; otherwise the default result is left
        // unchanged.
        if (applied) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar Up arrow closes the screen just as back does, and follows the same result
        // rule.
        if (item.getItemId() == android.R.id.home) {
            if (applied) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every choice follows the same steps: the overlay is shown at once, then setWallpaper runs
     * 1000 ms later with the matching target, on the UI thread through the overlay's message
     * queue. imageUrl is read when the delayed task runs, not when the tap happens.
     */
    @OnClick({R.id.ll_home, R.id.ll_lock, R.id.ll_home_lock, R.id.btn_apply})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            /*
             * 底部按钮设置壁纸
             */
            case R.id.btn_apply:
                // The single button used below Android 7.0 sets both home and lock, the same as
                // ll_home_lock.
                wallpaperLoading.setVisibility(View.VISIBLE);
                wallpaperLoading.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWallpaper(imageUrl, WallpaperTarget.HOME_LOCK);
                    }
                }, 1000);
                break;
            // 设置为桌面壁纸
            case R.id.ll_home:
                wallpaperLoading.setVisibility(View.VISIBLE);
                wallpaperLoading.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWallpaper(imageUrl, WallpaperTarget.HOME);
                    }
                }, 1000);
                break;
            // 设置为桌面和锁屏壁纸
            case R.id.ll_home_lock:
                wallpaperLoading.setVisibility(View.VISIBLE);
                wallpaperLoading.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWallpaper(imageUrl, WallpaperTarget.HOME_LOCK);
                    }
                }, 1000);
                break;
            // Lock screen only.
            case R.id.ll_lock:
                wallpaperLoading.setVisibility(View.VISIBLE);
                wallpaperLoading.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWallpaper(imageUrl, WallpaperTarget.LOCK);
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

}
