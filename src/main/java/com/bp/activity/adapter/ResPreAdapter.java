/*
 * A RecyclerView adapter over WallpaperModel entries with three kinds of row chosen by type. Type
 * 1 is a native ad row, type 2 is a recommend row, and any other type is a banner image row. The
 * caller's list is kept by reference, not copied, so any change to it is seen directly and needs
 * the usual notify calls. A banner row prefers a local file found through WallpaperHelper and
 * falls back to loadImage. A recommend row loads its image through loadImage and opens the Play
 * Store on click. An ad row shows either the native ad or a background image.
 */
package com.bp.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.core.base.app.AppContext;
import com.bp.model.WallpaperModel;
import com.quanotra.util.AppUtils;
import com.quanotra.util.DensityUtil;
import com.quanotra.util.WallpaperHelper;
import com.bp.widget.AdClickViewContainer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

import org.jetbrains.annotations.Nullable;

public class ResPreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller and may be null. getItemCount treats null as zero rows.
     */
    private List<WallpaperModel> items;
    private Context context;

    public ResPreAdapter(Context context, List<WallpaperModel> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).type == 1) {
            return 1;
        } else if (items.get(position).type == 2) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards the modulo below against division by zero. The modulo keeps any position in
        // range: with 4 items, position 6 reads item 2.
        if(items.size()==0){
            return;
        }
        final WallpaperModel model = items.get(position%items.size());
        if (holder instanceof BannerImageViewHolder) {
            // An empty guidePath leaves the banner showing its recycled image.
            if (!TextUtils.isEmpty(model.guidePath)) {
                File file = new File(WallpaperHelper.getImageFilePath(model.guidePath));

                if (file.exists()) {
                    // The request goes through the application instance, so Glide ties it to the
                    // app's lifecycle rather than a screen's.
                    Glide.with(BpApplication.getInstance()).load("file://" + file.getAbsolutePath()).into(((BannerImageViewHolder) holder).image);
                } else {
                    BannerImageViewHolder viewHolder = (BannerImageViewHolder) holder;
                    loadImage(viewHolder.image, model.guidePath, viewHolder.image.getWidth(), viewHolder.image.getHeight());
                }
            }
        } else if (holder instanceof GoogleAdHolder) {

            // When there is no ad, the container and cover are hidden and the background image is
            // shown in their place. The ad branch shows the container and the cover and hides the
            // background.
            if (model.googleAd != null) {
                GoogleAdHolder viewHolder = (GoogleAdHolder) holder;
                viewHolder.adContainer.setVisibility(View.VISIBLE);
                viewHolder.coverView.setVisibility(View.VISIBLE);
                viewHolder.bgImage.setVisibility(View.GONE);
                viewHolder.bindAd(model.googleAd);

            } else {
                GoogleAdHolder viewHolder = (GoogleAdHolder) holder;
                viewHolder.adContainer.setVisibility(View.GONE);
                viewHolder.coverView.setVisibility(View.GONE);
                viewHolder.bgImage.setVisibility(View.VISIBLE);

            }
        } else {
            // Every holder that is neither a banner holder nor an ad holder is treated as a
            // recommend holder, matching the fallback branch in onCreateViewHolder.
            RecommViewHolder viewHolder = (RecommViewHolder) holder;
            loadImage(viewHolder.image, model.guidePath, viewHolder.image.getWidth(), viewHolder.image.getHeight());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty pkgName makes the click do nothing.
                    if (!TextUtils.isEmpty(model.pkgName)) {
                        AppUtils.openPlayStoreApp(context, model.pkgName, "lwp_magicbox_list");
                    }
                }
            });
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.w_banner_item_image, parent, false);
            return new BannerImageViewHolder(inflate);
        } else if (viewType == 1) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.w_banner_item_ad, parent, false);
            return new GoogleAdHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.w_banner_item_recomm, parent, false);
            return new RecommViewHolder(inflate);
        }
    }


    class RecommViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public RecommViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_recomm);
        }
    }

    class BannerImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        /**
         * The inflated root view is itself the ImageView, so this cast fails if the layout root
         * changes to another view type.
         */
        public BannerImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }


    /**
     * Loads the image as a bitmap, resized to the given size and cut with rounded corners, into a
     * custom target. A failed or cleared load shows the placeholder drawable. While loading, the
     * current image is left as it is.
     */
    private void loadImage(ImageView imageView, String url, int width, int height) {
        CustomViewTarget<ImageView, Bitmap> imageViewTarget = new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            protected void onResourceLoading(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                imageView.setImageResource(R.drawable.load_img_placeholder);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                imageView.setImageResource(R.drawable.load_img_placeholder);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
            }
        };
        int radius = DensityUtil.dpToPx(AppContext.get(), 5.0F);
        Glide.with(AppContext.get()).asBitmap()
                .override(width, height)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(imageViewTarget);
    }

    /**
     * Same as the ad holder in ClassifyAdapter, with three extra views: a cover, a background
     * image and an advert label. onBindViewHolder toggles the cover and background against the ad
     * container.
     */
    public class GoogleAdHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        UnifiedNativeAdView adView;
        ImageView iconView;
        TextView sponsoredLabel;
        View ctaView;
        MediaView mediaView;
        TextView ctaText;
        TextView advertLabel;
        FrameLayout adContainer;
        AdClickViewContainer clickContainer;
        public View coverView;
        ImageView bgImage;

        public GoogleAdHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fl_natvie_ad);
            coverView = itemView.findViewById(R.id.rl_cover);
            bgImage = itemView.findViewById(R.id.iv_bg);
            // The ad view is inflated once per holder and not attached. bindAd adds it to
            // adContainer.
            adView = (UnifiedNativeAdView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_google_native_ad_larg1, adContainer, false);
            clickContainer = adView.findViewById(R.id.rl_ad_home);
            ctaText = adView.findViewById(R.id.native_ad_call_text);
            advertLabel = adView.findViewById(R.id.advert);
            iconView = adView.findViewById(R.id.native_ad_icon);
            titleView = adView.findViewById(R.id.native_ad_title);
            sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            ctaView = adView.findViewById(R.id.native_ad_call_to_action);
            mediaView = adView.findViewById(R.id.native_ad_media);
            mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);
        }

        public void bindAd(UnifiedNativeAd unifiedNativeAd) {
            if (unifiedNativeAd.getIcon() != null) {
                iconView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            } else {
                iconView.setImageResource(R.drawable.bpic_google_nativead_default_icon);
            }
            titleView.setText(unifiedNativeAd.getHeadline());
            sponsoredLabel.setText(unifiedNativeAd.getBody());
            //set button
            String btnText = unifiedNativeAd.getCallToAction();
            // Here ctaView is registered as a click view only when it has text. The other views
            // below are registered on every bind.
            if (!TextUtils.isEmpty(btnText)) {
                ctaView.setVisibility(View.VISIBLE);
                ctaText.setText(btnText);
                clickContainer.addClickView(ctaView);
            } else {
                ctaView.setVisibility(View.GONE);
            }

            clickContainer.addClickView(iconView);
            clickContainer.addClickView(advertLabel);
            clickContainer.addClickView(titleView);
            clickContainer.addClickView(sponsoredLabel);
            clickContainer.addClickView(mediaView);
            // Assign native ad object to the native view.
            adView.setMediaView(mediaView);
            // The whole click container is registered as the call-to-action view, and the ad is
            // assigned only after the media view and this view are set.
            adView.setCallToActionView(clickContainer);
            adView.setNativeAd(unifiedNativeAd);

            // The same adView is re-added on every bind. Emptying the container first avoids
            // adding a view that already has a parent, which Android rejects.
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }
}
