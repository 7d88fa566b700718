/*
 * A RecyclerView adapter that shows ClassifyModel entries as two kinds of row: a plain row with an
 * image and a name, and a native ad row. getItemViewType maps isAd to type 1 and all other entries
 * to type 0, and onCreateViewHolder picks the layout from that number, so the two methods must
 * stay in step. The caller should call setItemWidth before rows are created, because the image
 * size is fixed only when a holder is made. A click on a plain row reports its pkgName to the
 * listener set through setListener.
 */
package com.bp.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.model.ClassifyModel;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Logger;
import com.bp.widget.AdClickViewContainer;
import com.bp.widget.RoundImageView;
import com.bp.widget.RoundImageView1;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

public class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null. It is read when the click happens rather than when the row is bound, so a
     * listener set after binding still gets clicks.
     */
    public OnPkgSelectedListener listener;
    /**
     * Owned by the adapter. setItems copies entries into it, so later changes to the caller's list
     * do not show until setItems is called again.
     */
    private List<ClassifyModel> items;
    /**
     * Width in pixels, read only in onCreateViewHolder. Rows created before it is set get a
     * zero-sized image.
     */
    private int itemWidth;
    private Context context;

    public interface OnPkgSelectedListener {
        void onPkgSelected(String pkgName);
    }

    public ClassifyAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored, so the adapter keeps its old rows rather than clearing them.
     * Any other input replaces the whole list and refreshes every row.
     */
    public void setItems(List<ClassifyModel> classifyModels) {
        if (classifyModels != null && classifyModels.size() > 0) {
            items.clear();
            items.addAll(classifyModels);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnPkgSelectedListener l) {
        listener = l;
    }

    /**
     * Only holders created after this call use the new width. Holders that already exist keep
     * their old image size.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type 1 marks an ad row and type 0 a plain row. onCreateViewHolder relies on these exact
     * numbers.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).isAd ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ClassifyModel model = items.get(position);
        // A null entry leaves the recycled row showing whatever it held before.
        if (model == null) {
            return;
        }
        if (holder instanceof ClassifyViewHolder) {
            ClassifyViewHolder classifyViewHolder = (ClassifyViewHolder) holder;
            // The view's own size is passed to the image loader. Before the first layout pass
            // these values may still be 0.
            AppUtils.loadImageInto(context, classifyViewHolder.image, model.preUrl,
                    classifyViewHolder.image.getWidth(), classifyViewHolder.image.getHeight());
            classifyViewHolder.nameView.setText(model.name);

            // The listener is replaced on every bind, so a recycled row reports the package of the
            // entry it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPkgSelected(model.pkgName);
                    }
                }
            });
        } else if (holder instanceof GoogleAdHolder) {
            GoogleAdHolder adViewHolder = (GoogleAdHolder) holder;
            // An ad entry with no nativeAd leaves the holder untouched, so a recycled ad row can
            // still show the earlier ad.
            if (model.nativeAd != null) {
                adViewHolder.bindAd(model.nativeAd);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 builds a plain row. Any other type builds an ad row.
        if (viewType == 0) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.w_item_classify_list, parent, false);
            ClassifyViewHolder viewHolder = new ClassifyViewHolder(inflate);
            ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
            Logger.debug("ClassifyAdapter width = " + itemWidth);
            // The height keeps a fixed aspect ratio. For example, a width of 600 gives 600 / 2.044
            // = 293.5, which the cast truncates to 293.
            layoutParams.height = (int) (itemWidth / 2.044f);
            layoutParams.width = itemWidth;
            viewHolder.image.setLayoutParams(layoutParams);
            return viewHolder;
        } else {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.w_more_item_ad, parent, false);
            return new GoogleAdHolder(inflate);
        }
    }

    private class ClassifyViewHolder extends RecyclerView.ViewHolder {
        private final RoundImageView image;
        private final TextView nameView;

        public ClassifyViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.classify_type_image);
            nameView = itemView.findViewById(R.id.classify_type_name);
        }
    }

    /**
     * Each holder inflates its ad view once and reuses it. bindAd fills that view and attaches it
     * to the row's container.
     */
    public class GoogleAdHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        UnifiedNativeAdView adView;
        RoundImageView1 iconView;
        TextView sponsoredLabel;
        View ctaView;
        MediaView mediaView;
        TextView ctaText;
        FrameLayout adContainer;
        AdClickViewContainer clickContainer;

        public GoogleAdHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fl_natvie_ad);
            // adContainer is passed as the parent only to get matching layout params. attachToRoot
            // is false, so the view is added later, in bindAd.
            adView = (UnifiedNativeAdView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.w_item_more_google_ad, adContainer, false);
            clickContainer = adView.findViewById(R.id.rl_ad_home);
            iconView = adView.findViewById(R.id.native_ad_icon);
            titleView = adView.findViewById(R.id.native_ad_title);
            sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            ctaView = adView.findViewById(R.id.native_ad_call_to_action);
            ctaText = adView.findViewById(R.id.native_ad_call_text);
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
            // The ad body text goes into the view named sponsoredLabel.
            sponsoredLabel.setText(unifiedNativeAd.getBody());
            //set button
            String btnText = unifiedNativeAd.getCallToAction();
            // The button is visible only when there is call-to-action text, so a recycled row
            // drops an earlier ad's button.
            if (!TextUtils.isEmpty(btnText)) {
                ctaView.setVisibility(View.VISIBLE);
                ctaText.setText(btnText);
            } else {
                ctaView.setVisibility(View.GONE);
            }

            clickContainer.addClickView(iconView);
            clickContainer.addClickView(titleView);
            clickContainer.addClickView(sponsoredLabel);
            clickContainer.addClickView(ctaView);
            clickContainer.addClickView(mediaView);
            // Assign native ad object to the native view.
            adView.setMediaView(mediaView);
            // The whole click container is registered as the call-to-action view, not just the
            // button.
            adView.setCallToActionView(clickContainer);
            // The media view and the call-to-action view are set before the ad is assigned, so the
            // ad view already has them when setNativeAd runs.
            adView.setNativeAd(unifiedNativeAd);

            // The same adView instance is added on every bind. Android throws when a view that
            // already has a parent is added again, so the container is emptied first.
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

}
