/*
 * Binds the search result list, where each ThemeBean is either a wallpaper theme (view type 1) or
 * a native ad slot (view type 0). convert dispatches on the holder's view type. Theme rows get a
 * title, a rounded thumbnail loaded by Glide into a custom target, and an optional feature badge.
 * Ad rows go to bindGoogleAd, which inflates a fresh ad view on every bind and swaps it into the
 * row's container. The showTagFeature flag, fixed at construction, decides whether badges can
 * appear at all.
 */
package com.bp.module.search.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bp.core.base.app.AppContext;
import com.bp.model.ThemeBean;
import com.quanotra.util.DensityUtil;
import com.bp.widget.AdClickViewContainer;
import com.bp.widget.RoundImageView1;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import live.wallpaper.glittering.diamond.R;

public class SearchListAdapter extends BaseMultiItemQuickAdapter<ThemeBean, BaseViewHolder> {

    private int cardMargin;
    private int cardMarginPx;
    private final boolean showTagFeature;

    /**
     * The view type each ThemeBean reports picks the layout: 1 is the theme card and 0 is the ad
     * card, and convert branches on the same two values.
     */
    public SearchListAdapter(boolean showTagFeature) {
        super();
        addItemType(1, R.layout.item_wallpaper_search_list);
        addItemType(0, R.layout.item_wallpaper_ad);
        this.showTagFeature = showTagFeature;
    }

    /**
     * A null ad returns before anything is touched, so the row's container keeps whatever content
     * and visibility it already had.
     */
    public void bindGoogleAd(BaseViewHolder helper, UnifiedNativeAd googleAd) {
        if (googleAd == null) {
            return;
        }
        CardView cardView = helper.getView(R.id.card_view);

        cardView.setBackgroundColor(AppContext.get().getResources().getColor(R.color.black));
        if (cardMargin != 0 && cardMarginPx != 0) {
            // apply the horizontal margin only once both margin values are set
            ViewGroup.LayoutParams clp = cardView.getLayoutParams();
            if (clp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) clp;
                lp.setMarginStart(cardMarginPx);
                lp.setMarginEnd(cardMarginPx);
            }
            cardView.setLayoutParams(clp);
        }
        ViewGroup nativeAdContainer = helper.getView(R.id.rl_native_ad_container);
        nativeAdContainer.setBackgroundResource(R.drawable.shape_bg_ads_13);
        // Only bottom padding is set: 10dp converted to pixels, so 30px on a density-3 screen.
        nativeAdContainer.setPadding(
                0,
                0,
                0,
                DensityUtil.dpToPx(AppContext.get(), 10.0F));

        // Inflated with no parent, so the root takes no layout params from the container until
        // addView below.
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(AppContext.get()).inflate(R.layout.layout_ad_more_search, null);

        AdClickViewContainer contentView = unifiedNativeAdView.findViewById(R.id.rl_ad_home);
        RoundImageView1 adIconView = unifiedNativeAdView.findViewById(R.id.native_ad_icon);
        TextView adHeadLineView = unifiedNativeAdView.findViewById(R.id.native_ad_title);
        TextView adAdvertiserView = unifiedNativeAdView.findViewById(R.id.native_ad_sponsored_label);
        View actionButton = unifiedNativeAdView.findViewById(R.id.native_ad_call_to_action);
        TextView actionButtonText = unifiedNativeAdView.findViewById(R.id.native_ad_call_text);
        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.native_ad_media);
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);

        // Falls back to a bundled default icon when the ad carries none.
        if (googleAd.getIcon() != null) {
            adIconView.setImageDrawable(googleAd.getIcon().getDrawable());
        } else {
            adIconView.setImageResource(R.drawable.bpic_google_nativead_default_icon);
        }
        adHeadLineView.setText(googleAd.getHeadline());
        // The ad's body text goes into the view found by the sponsored-label id.
        adAdvertiserView.setText(googleAd.getBody());

        String callToAction = googleAd.getCallToAction();
        // The call-to-action button is made visible and clickable only when the ad supplies
        // non-empty text; otherwise it keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(callToAction)) {
            actionButton.setVisibility(View.VISIBLE);
            actionButtonText.setText(callToAction);
            contentView.addClickView(actionButton);
        }
        contentView.addClickView(adIconView);
        contentView.addClickView(adHeadLineView);
        contentView.addClickView(adAdvertiserView);
        contentView.addClickView(mediaView);

        // The media view must be registered before setNativeAd so the SDK can render the ad's
        // media into it.
        unifiedNativeAdView.setMediaView(mediaView);
        // Set other ad assets.
        unifiedNativeAdView.setCallToActionView(contentView);
        //show the ad
        unifiedNativeAdView.setNativeAd(googleAd);

        nativeAdContainer.setVisibility(View.VISIBLE);
        // Clearing first stops a recycled holder from stacking a second ad view on top of the
        // previous one.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(unifiedNativeAdView);

    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, ThemeBean themeBean) {
        // Types other than 0 and 1 fall through both branches and bind nothing.
        final int viewType = baseViewHolder.getItemViewType();

        if (1 == viewType) {
            baseViewHolder.setText(R.id.res_title, themeBean.title);

            ImageView imageView = baseViewHolder.getView(R.id.res_iv_image);
            // shows the placeholder while nothing is loaded and sets the bitmap once it is ready
            CustomViewTarget baseTarget = new CustomViewTarget<ImageView, Bitmap>(imageView) {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    imageView.setImageResource(R.drawable.load_img_placeholder);
                }

                @Override
                protected void onResourceLoading(@Nullable Drawable placeholder) {
                    imageView.setImageResource(R.drawable.load_img_placeholder);
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(bitmap);
                }
            };
            // Decodes the image at a fixed 166x295dp (498x885px at density 3) with 5dp rounded
            // corners (15px). Loading into a target bound to this ImageView lets Glide replace any
            // earlier request for the same view when the holder is recycled.
            Glide.with(AppContext.get())
                    .asBitmap()
                    .override(DensityUtil.dpToPx(AppContext.get(), 166.0F),
                            DensityUtil.dpToPx(AppContext.get(), 295.0F))
                    .load(themeBean.getBgPath())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(AppContext.get(), 5.0F))))
                    .into(baseTarget);

            // A tagFeature of 1, 2 or 3 maps to the hot, new or like badge. A value of 0, or
            // showTagFeature being false, hides the badge.
            if (showTagFeature && themeBean.tagFeature != 0) {
                if (1 == themeBean.tagFeature) {
                    baseViewHolder.setImageResource(R.id.iv_tag_feature, R.drawable.res_hot);
                } else if (2 == themeBean.tagFeature) {
                    baseViewHolder.setImageResource(R.id.iv_tag_feature, R.drawable.res_new);
                } else if (3 == themeBean.tagFeature) {
                    baseViewHolder.setImageResource(R.id.iv_tag_feature, R.drawable.res_like);
                }
                baseViewHolder.setVisible(R.id.iv_tag_feature, true);
            } else {
                // Gone rather than invisible, so the hidden badge takes no space in the card.
                baseViewHolder.setGone(R.id.iv_tag_feature, true);
            }
        } else if (viewType == 0) {
            // The ad object rides on the ThemeBean itself, so ad rows need no separate data
            // source.
            bindGoogleAd(baseViewHolder, themeBean.googleAd);
        }
    }
}
