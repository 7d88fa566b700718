package com.bp.module.themestore.previewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bp.model.ThemeBean;
import com.bumptech.glide.Glide;
import com.quanotra.util.DensityUtil;

import live.wallpaper.glittering.diamond.R;

/**
 * A theme's preview pictures side by side in a horizontal strip. A tap on a picture opens the
 * full-screen preview, or leaves it when it is open.
 */
public class ShopPageDetailPreviewerTheme extends ShopPageDetailPreviewer implements ThemePreviewer {
    private final LinearLayout images;
    private PreviewListener listener;
    private float fullscreenRatio;
    private boolean scrollingEnabled = true;

    @SuppressLint("ClickableViewAccessibility")
    public ShopPageDetailPreviewerTheme(Activity activity, PreviewerConfig config) {
        super(activity, config);
        images = view.findViewById(R.id.ll_preview_images);
        // While the page animates between collapsed and full screen the strip ignores swipes.
        view.findViewById(R.id.hsv_preview).setOnTouchListener((v, event) -> !scrollingEnabled);
    }

    public void setOnPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    public void bindTheme(ThemeBean theme) {
        images.removeAllViews();
        if (theme == null || theme.previewList == null) {
            return;
        }
        int margin = DensityUtil.dpToPx(activity, 8);
        for (String url : theme.previewList) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, 0, margin, 0);
            image.setOnClickListener(this::onPreviewClicked);
            images.addView(image, params);
            Glide.with(activity).load(ThemeBean.resolveUrl(url)).placeholder(R.drawable.load_img_placeholder).into(image);
        }
    }

    private void onPreviewClicked(View v) {
        if (listener == null) {
            return;
        }
        if (fullscreenRatio >= 1f) {
            listener.exitFullscreen();
        } else {
            listener.enterFullscreen();
        }
    }

    @Override
    public void setFullscreenRatio(float ratio) {
        fullscreenRatio = ratio;
    }

    /**
     * Keeps the pictures centred in the part of the preview still on screen: collapsed, the top
     * scroll range is scrolled away, so the strip moves down by half of it.
     */
    @Override
    public void setChangeHeightByRatio(int translation) {
        int range = ThemeDetailFragment.previewExpandedHeight - ThemeDetailFragment.previewCollapsedHeight;
        images.setTranslationY(Math.max(0, translation + range) / 2f);
    }

    @Override
    public void setEnableScrolling(boolean enable) {
        scrollingEnabled = enable;
    }

    @Override
    public void dispose() {
        for (int i = 0; i < images.getChildCount(); i++) {
            Glide.with(activity.getApplicationContext()).clear(images.getChildAt(i));
        }
        images.removeAllViews();
        listener = null;
    }
}
