/*
 * Binds launcher items into folder grid cells, building a fresh app icon view with a white label
 * on each bind. Each cell is cleared first so views from a recycled holder do not pile up. Taps
 * launch the item from the adapter's activity context. Long presses are forwarded to a listener
 * set through setLongClickListener, after which the whole list is rebound.
 */
package com.bp.launcher.folder;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.bp.BpApplication;
import com.bp.core.settings.AppSettings;
import com.bp.core.common.ItemSource;
import com.bp.engine.util.ScreenUtil;
import com.bp.launcher.model.Item;
import com.bp.launcher.widget.AppItemView;
import com.bp.launcher.widget.FolderPopupView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import live.wallpaper.glittering.diamond.R;

public class FolderItemAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

    private OnItemLongClickListener longClickListener;

    public FolderItemAdapter(FolderPopupView folderPopupView) {
        super(R.layout.view_folder_page_item);
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Item item) {
        // Holders are recycled, so the cell is emptied before a new icon view is added.
        FrameLayout layout = holder.getView(R.id.fl_item);
        layout.removeAllViews();
        AppItemView.AppItemViewBuilder appItemViewBuilder = new AppItemView.AppItemViewBuilder(BpApplication.getAppContext());

        // The icon is 1.2 times the preferred size, truncated: a preferred size of 47 gives 56.
        appItemViewBuilder.setIconSize((int) (1.2 * AppSettings.getPrefs().getIconSize()));
        appItemViewBuilder.setLabelTextSize(ScreenUtil.dpToPx(14.0F));
        appItemViewBuilder.setLabelConfig(AppSettings.getPrefs().getLabelConfig());
        appItemViewBuilder.bindItem(item, ItemSource.DRAWER, null);
        appItemViewBuilder.setLabelVisible(true);
        appItemViewBuilder.setLabelColor(Color.WHITE);

        appItemViewBuilder.attachItem(item);
        final View view = appItemViewBuilder.build();
        view.setTag(item);
        // The long press is consumed even when no listener is set. The position is read from the
        // holder at press time, not at bind time. After the listener runs, every cell is rebound,
        // which rebuilds each icon view.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(v, item, holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
                return true;
            }
        });
        // Only items still found in the repository get a view and a tap handler; for any other
        // item the cell stays empty.
        if (AppSettings.getItemRepository().findItem(item) != null) {
            view.setOnClickListener(new ItemClickListener(view, item));
            layout.addView(view);
        }

    }

    /** A tap on a folder item starts it from the activity that shows the folder. */
    private class ItemClickListener implements View.OnClickListener {
        private final Item item;

        ItemClickListener(View view, Item item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens when the adapter's context is not an Activity, since the launch call
            // takes one.
            if (getContext() instanceof Activity) {
                AppSettings.getItemLauncher().launch((Activity) getContext(), item);
            }
        }
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, Item item, int position);
    }
}
