/*
 * Binds picture-and-title rows from NotifyResModel entries and reports taps to a listener. Callers
 * set the data, an optional fixed picture size and the listener in any order, because each bind
 * reads the current values. Subclasses reuse all of the binding and change only whether titles
 * show.
 */
package com.bp.launcher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.model.NotifyResModel;
import com.bp.network.ServerHost;
import com.quanotra.util.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/**
 * The left page's icon and emoji packs: one picture with its title per row.
 */
public class NotifyListAdapter extends RecyclerView.Adapter<NotifyListAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(NotifyResModel notifyResModel);
    }

    /**
     * Owned by the adapter: setData copies entries into it, and a null list leaves it empty.
     */
    protected final List<NotifyResModel> data = new ArrayList<>();
    protected ItemClickListener listener;
    /**
     * Zero until setItemSize is called; the picture keeps its layout size unless both width and
     * height are positive.
     */
    protected int itemWidth;
    protected int itemHeight;
    /**
     * True here, so titles show unless a subclass sets it false, as the grid adapter does when
     * built without titles.
     */
    protected boolean showTitle = true;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public int getDataSize() {
        return data.size();
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setData(List<NotifyResModel> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_res, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final NotifyResModel model = data.get(position);
        // The size is set on every bind so recycled rows stay the same size; if either side is
        // zero, the layout's own size is kept.
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            holder.image.setLayoutParams(lp);
        }
        holder.title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        holder.title.setText(model.getTitle());
        String url = model.getImageUrl();
        // A path that starts with a slash is relative, so it gets a base host in front and goes
        // through ServerHost.resolve before loading; full urls and null are passed on unchanged.
        if (url != null && url.startsWith("/")) {
            url = ServerHost.resolve("http://api.example" + url);
        }
        ImageLoadUtils.loadThumbnail(holder.image, url);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets the tap;
                // without a listener the tap does nothing.
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_notify_res);
            title = itemView.findViewById(R.id.tv_notify_res);
        }
    }
}
