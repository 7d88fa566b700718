package com.bp.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.model.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.wallpaper.glittering.diamond.R;

/**
 * The lettered app list: one row per app in the order of the letter map, the letter shown on the
 * first row of each section.
 */
public class AppDrawerListAdapter extends RecyclerView.Adapter<AppDrawerListAdapter.ViewHolder> {
    private final Context context;
    private Map<String, List<App>> appMap;
    private final List<App> apps = new ArrayList<>();
    /** The section letter of each row, by adapter position. */
    private final List<String> sectionLabels = new ArrayList<>();
    private OnAppClickListener onAppClickListener;

    public interface OnAppClickListener {
        void onAppClick(App app);

        boolean onAppLongClick(App app);
    }

    public AppDrawerListAdapter(Context context) {
        this.context = context;
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        onAppClickListener = listener;
    }

    /** Takes the letter map (kept, see getAppMap); notify tells the list at once. */
    public void setAppMap(Map<String, List<App>> appMap, boolean notify) {
        this.appMap = appMap;
        apps.clear();
        sectionLabels.clear();
        for (Map.Entry<String, List<App>> section : appMap.entrySet()) {
            for (App app : section.getValue()) {
                apps.add(app);
                sectionLabels.add(section.getKey());
            }
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public Map<String, List<App>> getAppMap() {
        return appMap;
    }

    public List<String> getSectionLabels() {
        return sectionLabels;
    }

    /** The first row of the letter's section, or -1 when no app starts with it. */
    public int getPositionForLetter(String letter) {
        return sectionLabels.indexOf(letter);
    }

    /** Counted from the map, so a map emptied by its holder shows as no rows. */
    @Override
    public int getItemCount() {
        return appMap == null || appMap.isEmpty() ? 0 : apps.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_drawer_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final App app = apps.get(position);
        String letter = sectionLabels.get(position);
        boolean first = position == 0 || !letter.equals(sectionLabels.get(position - 1));
        holder.letter.setText(first ? letter : "");
        holder.icon.setImageDrawable(app._icon);
        holder.label.setText(app.getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAppClickListener != null) {
                    onAppClickListener.onAppClick(app);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onAppClickListener != null && onAppClickListener.onAppLongClick(app);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView letter;
        final ImageView icon;
        final TextView label;

        ViewHolder(View view) {
            super(view);
            letter = view.findViewById(R.id.tv_app_letter);
            icon = view.findViewById(R.id.iv_app_icon);
            label = view.findViewById(R.id.tv_app_label);
        }
    }
}
