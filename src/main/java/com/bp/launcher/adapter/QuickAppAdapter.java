/*
 * Shows a row of quick-app slots. A slot whose QuickAppModel holds an app is drawn with that app's
 * icon; any other slot counts as empty and shows an add sign. Taps and long taps go to one
 * listener as the slot's current position, and the listener decides what an empty or filled slot
 * does.
 */
package com.bp.launcher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.model.QuickAppModel;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/**
 * The left page's quick-app slots: the app's icon, or an "add" sign for an empty slot.
 */
public class QuickAppAdapter extends RecyclerView.Adapter<QuickAppAdapter.Holder> {

    public interface QuickAppActionListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private final List<QuickAppModel> data = new ArrayList<>();
    private QuickAppActionListener listener;
    /**
     * Zero keeps the icon's layout size; a positive value makes the icon a square of that many
     * pixels.
     */
    private int itemWidth;

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setActionListener(QuickAppActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<QuickAppModel> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        QuickAppModel model = data.get(position);
        // The width is used for both sides, so an itemWidth of 96 gives a 96 by 96 icon.
        if (itemWidth > 0) {
            ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemWidth;
            holder.icon.setLayoutParams(lp);
        }
        // A slot with no app, or with an app whose icon is not loaded, shows the add sign.
        if (model.app != null && model.app._icon != null) {
            holder.icon.setImageDrawable(model.app._icon);
        } else {
            holder.icon.setImageResource(R.drawable.ic_quick_app_add);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read from the holder at tap time, because the bound position
                    // can be stale after items move; a holder no longer in the adapter reports
                    // RecyclerView.NO_POSITION, which is -1.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(holder.getAdapterPosition());
                }
                // The long tap is always consumed, even without a listener, so it never also
                // counts as a plain tap.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_quick_app);
        }
    }
}
