/*
 * Binds a multi-type list of ThemeBean items. Type 1 shows a theme's preview image, title and
 * optional tag badge, and type 0 shows a native ad. The constructor maps each type to its row
 * layout, and convert dispatches on the holder's view type. Theme rows get their image loaded
 * through Glide. Ad rows are handed to bindNativeAd, which builds a fresh ad view and puts it into
 * the row's container.
 */
package com.bp.module.themestore.adapter;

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
import com.bumptech.glide.RequestBuilder;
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

public class ThemeListAdapter extends BaseMultiItemQuickAdapter<ThemeBean, BaseViewHolder> {

    /**
     * bindNativeAd applies itemMargin to the ad card only when both itemMargin and itemWidth are
     * nonzero; both start at 0.
     */
    private int itemMargin;
    private int itemWidth;
    /**
     * When false, every theme's tag badge is hidden.
     */
    private final boolean showTags;

    public ThemeListAdapter(boolean showTags){
        super();
        addItemType(1, R.layout.item_wallpaper_list);
        addItemType(0, R.layout.item_wallpaper_ad);
        this.showTags = showTags;
    }

    public void bindNativeAd(BaseViewHolder holder, UnifiedNativeAd nativeAd) {
        // A null ad leaves the row as it was.
        if (nativeAd == null) {
            return;
        }
        CardView card = holder.getView(R.id.card_view);
        if (itemWidth != 0 && itemMargin != 0) {
            ViewGroup.LayoutParams layoutParams = card.getLayoutParams();

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMarginStart(itemMargin);
                marginLayoutParams.setMarginEnd(itemMargin);
            }
            card.setLayoutParams(layoutParams);
        }
        ViewGroup groupView = holder.getView(R.id.rl_native_ad_container);
        // Inflating with a null root drops the layout's root parameters, so addView below gives
        // the view the container's defaults.
        UnifiedNativeAdView adView = (UnifiedNativeAdView)
                LayoutInflater.from(AppContext.get()).inflate(R.layout.layout_google_native_ad_mid1, null);
        AdClickViewContainer clickContainer = adView.findViewById(R.id.rl_ad_home);
        RoundImageView1 adIcon = adView.findViewById(R.id.native_ad_icon);
        TextView adTitleText = adView.findViewById(R.id.native_ad_title);
        TextView adSubTitleText = adView.findViewById(R.id.native_ad_sponsored_label);
        View adAction = adView.findViewById(R.id.native_ad_call_to_action);
        TextView adActionText = adView.findViewById(R.id.native_ad_call_text);

        MediaView mediaView = adView.findViewById(R.id.native_ad_media);
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);

        if (nativeAd.getIcon() != null) {
            adIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
        } else {
            adIcon.setImageResource(R.drawable.bpic_google_nativead_default_icon);
        }
        adTitleText.setText(nativeAd.getHeadline());
        adSubTitleText.setText(nativeAd.getBody());
        String callText = nativeAd.getCallToAction();
        // The call-to-action button is shown and registered only when the ad supplies its text.
        if (!TextUtils.isEmpty(callText)) {
            adAction.setVisibility(View.VISIBLE);
            adActionText.setText(callText);
            clickContainer.addClickView(adAction);
        }
        // Icon, title, body and media are registered with the click container, which is itself set
        // as the ad's call-to-action view below.
        clickContainer.addClickView(adIcon);
        clickContainer.addClickView(adTitleText);
        clickContainer.addClickView(adSubTitleText);
        clickContainer.addClickView(mediaView);
        adView.setMediaView(mediaView);
        adView.setCallToActionView(clickContainer);
        // setNativeAd comes after the media and call-to-action views are set, so the ad is
        // attached to a fully wired view.
        adView.setNativeAd(nativeAd);
        groupView.setVisibility(View.VISIBLE);
        // Removing old children first keeps a recycled row from holding two ad views.
        groupView.removeAllViews();
        groupView.addView(adView);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ThemeBean bean) {
        int type = holder.getItemViewType();
        if (1 == type) {
            holder.setText(R.id.res_title, bean.title);
            ImageView imageView = holder.getView(R.id.res_iv_image);
            // Shows the placeholder while loading and on failure; when cleared, the current image
            // is left in place.
            CustomViewTarget<ImageView, Bitmap> simpleTarget = new CustomViewTarget<ImageView, Bitmap>(imageView) {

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
            // Decodes at 105 by 186 dp (315 by 558 px at density 3) and rounds the corners by 5
            // dp.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(AppContext.get()).asBitmap()
                    .override(DensityUtil.dpToPx(AppContext.get(), 105f), DensityUtil.dpToPx(AppContext.get(), 186f));
            requestBuilder.load(bean.getBgPath())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(AppContext.get(), 5f))))
                    .into(simpleTarget);
            if (showTags) {
                // A tagFeature of 0 hides the badge, and 1, 2 and 3 select the hot, new and like
                // images. Any other nonzero value shows the badge with whatever image it already
                // held.
                if (bean.tagFeature == 0) {
                    holder.setGone(R.id.iv_tag_feature, true);
                } else {
                    if (bean.tagFeature == 1) {
                        holder.setImageResource(R.id.iv_tag_feature, R.drawable.res_hot);
                    } else if (bean.tagFeature == 2) {
                        holder.setImageResource(R.id.iv_tag_feature, R.drawable.res_new);
                    } else if (bean.tagFeature == 3) {
                        holder.setImageResource(R.id.iv_tag_feature, R.drawable.res_like);
                    }
                    holder.setVisible(R.id.iv_tag_feature, true);
                }
            } else {
                holder.setGone(R.id.iv_tag_feature, true);
            }
        } else if (type == 0) {
            // Ad rows read the ad from the bean's googleAd field, which the fragment sets when it
            // inserts an ad item.
            bindNativeAd(holder, bean.googleAd);
        }
    }
}
