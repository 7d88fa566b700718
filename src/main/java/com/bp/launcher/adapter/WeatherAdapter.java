/*
 * Binds a forecast list to rows of day, icon and low/high temperature. Any forecast that lacks an
 * icon prefix is given this adapter's prefix, so that its icon url can be built.
 */
package com.bp.launcher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.model.weather.Forecast;
import com.quanotra.util.ImageLoadUtils;

import java.util.List;

import live.wallpaper.glittering.diamond.R;

/**
 * The weather card's forecast row: day, icon and low/high temperatures.
 */
public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.Holder> {
    /**
     * Held by reference, not copied, so changes the caller makes to the list show after a refresh.
     */
    private final List<Forecast> forecasts;
    private final String iconPrefix;

    public WeatherAdapter(List<Forecast> forecasts, String iconPrefix) {
        this.forecasts = forecasts;
        this.iconPrefix = iconPrefix;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Forecast forecast = forecasts.get(position);
        // The fallback prefix is written into the forecast itself and stays there; a forecast that
        // already has its own prefix keeps it.
        if (forecast.iconPrefix == null) {
            forecast.iconPrefix = iconPrefix;
        }
        holder.day.setText(forecast.day);
        // A low of 12 and a high of 20 show as 12°/20°.
        holder.temp.setText(forecast.low + "°/" + forecast.high + "°");
        // The icon url is built from the forecast after its prefix is set, so this call must stay
        // after the fallback above.
        ImageLoadUtils.loadThumbnail(holder.icon, forecast.getIconUrl());
    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView day;
        final ImageView icon;
        final TextView temp;

        Holder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.tv_forecast_day);
            icon = itemView.findViewById(R.id.iv_forecast_icon);
            temp = itemView.findViewById(R.id.tv_forecast_temp);
        }
    }
}
