/*
 * Lists recommended games as rows of icon and name. setData replaces the whole list and redraws
 * it. Each row's tap looks up the home screen at that moment and opens the game's url there,
 * falling back to the device browser when no home screen is registered.
 */
package com.bp.launcher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.launcher.model.RecommendGameModel;
import com.quanotra.util.AppUtils;
import com.quanotra.util.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/**
 * The row of recommended games: icon and name; a tap opens the game in the home screen's game
 * screen, or in the browser while there is no home screen.
 */
public class AppGameAdapter extends RecyclerView.Adapter<AppGameAdapter.ViewHolder> {
    /**
     * Filled only through setData, which copies the entries in, so later changes to the caller's
     * list do not reach the adapter.
     */
    private final List<RecommendGameModel> games = new ArrayList<>();

    /**
     * Replaces everything: the old rows are cleared before the new ones are added, and the whole
     * list is redrawn; data must not be null.
     */
    public void setData(List<RecommendGameModel> data) {
        games.clear();
        games.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_game, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RecommendGameModel game = games.get(position);
        holder.name.setText(game.name);
        // The icon is fetched by url into the row's image, and a recycled row gets its new icon
        // through the same call.
        ImageLoadUtils.loadImage(holder.itemView.getContext(), holder.icon, game.iconUrl);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home screen is looked up on each tap, not at bind time, so a row bound
                // before the home screen existed still opens games there once it does.
                if (BpApplication.getHomeActivity() != null) {
                    BpApplication.getHomeActivity().openGame(game.url);
                } else {
                    AppUtils.openUrlInBrowser(v.getContext(), game.url);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_game_icon);
            name = view.findViewById(R.id.tv_game_name);
        }
    }
}
