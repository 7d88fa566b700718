/*
 * Builds one FastAdapter row for an App. bindView turns the holder's LinearLayout vertical when
 * iconGravity is Gravity.TOP and horizontal otherwise, then applies the icon, icon size, label
 * styling, padding, divider and click listener. The setters only store values, so a change shows
 * at the next bind. unbindView clears the icon and listener so a recycled holder keeps neither.
 */
package com.bp.launcher.viewutils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.model.App;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.quanotra.util.DensityUtil;

import java.util.List;

import live.wallpaper.glittering.diamond.R;

/**
 * One app in a search result list: icon and label, the icon above the label (icon gravity TOP) or
 * before it, with an optional divider under the row.
 */
public class AppItem extends AbstractItem<AppItem, AppItem.ViewHolder> {
    public String label;
    private final App app;
    /**
     * In pixels; 0 leaves the icon at the size its layout gives it.
     */
    private int iconSize;
    private int textColor = Color.BLACK;
    /**
     * In pixels, applied to all four sides of the row.
     */
    private int padding;
    private boolean showDivider = true;
    private int textGravity = Gravity.CENTER_VERTICAL;
    private int iconGravity = Gravity.START;
    private View.OnClickListener onItemClickListener;

    public AppItem(App app) {
        this.app = app;
        this.label = app.getLabel() == null ? "" : app.getLabel();
    }

    public void setIconSize(Context context, int dp) {
        iconSize = DensityUtil.dpToPx(context, dp);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setPaddingDp(Context context, int dp) {
        padding = DensityUtil.dpToPx(context, dp);
    }

    public void setShowDivider(boolean show) {
        showDivider = show;
    }

    public void setTextGravity(int gravity) {
        textGravity = gravity;
    }

    public void setIconGravity(int gravity) {
        iconGravity = gravity;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getType() {
        // The row container's view id doubles as the item type, so the adapter treats every
        // AppItem as one view type.
        return R.id.item_app_row;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_app_search;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Any gravity other than TOP, including the default START, gives the horizontal row.
        boolean iconOnTop = iconGravity == Gravity.TOP;
        holder.row.setOrientation(iconOnTop ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        holder.row.setGravity(iconOnTop ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        holder.row.setPadding(padding, padding, padding, padding);
        holder.icon.setImageDrawable(app._icon);
        // Only when a size was set; otherwise the layout's own icon size stays.
        if (iconSize > 0) {
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            params.width = iconSize;
            params.height = iconSize;
            holder.icon.setLayoutParams(params);
        }
        holder.label.setText(label);
        holder.label.setTextColor(textColor);
        holder.label.setGravity(textGravity);
        // Vertical: the label spans the full width under the icon. Horizontal: zero width with
        // weight 1, so the label takes whatever space is left beside the icon.
        holder.label.setLayoutParams(iconOnTop
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // Set on every bind, so a null listener also clears one left over from an earlier item.
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.icon.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final ImageView icon;
        final TextView label;
        final View divider;

        public ViewHolder(View view) {
            super(view);
            // Looked up by the same id that getType returns.
            row = view.findViewById(R.id.item_app_row);
            icon = view.findViewById(R.id.item_app_icon);
            label = view.findViewById(R.id.item_app_label);
            divider = view.findViewById(R.id.item_app_divider);
        }
    }
}
