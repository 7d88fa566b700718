/*
 * Builds and refreshes a scrolling launcher page with these sections: search, a row of quick-app
 * slots, a weather card, memory boost and junk clean rings, and personalization lists of emoji,
 * icons, wallpapers and apps. onCreate reads total memory and screen width. onViewCreated then
 * builds the two item loaders and calls initViews, which binds the sections and starts refreshAll.
 * Emoji and app entries come from the notify request, while icons and wallpapers come from the
 * loaders, whose callbacks pick four random items and show them on the activity's UI thread.
 * Weather is a chain: the location response supplies the icon prefix and location, and the weather
 * request then fills the card.
 */
package com.bp.launcher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.activity.ActMainActivity;
import com.bp.network.NotifyRequest;
import com.bp.clean.boostclean.BoostCleanActivity;
import com.bp.clean.junkclean.JunkCleanActivity;
import com.bp.clean.util.SizeFormatter;
import com.bp.core.settings.AppSettings;
import com.bp.core.request.LocationRequest;
import com.bp.core.request.WeatherRequest;
import com.bp.core.util.LastUpdateFormatter;
import com.bp.engine.util.LauncherPrefs;
import com.bp.core.util.MemoryUtils;
import com.bp.engine.util.ScreenUtil;
import com.bp.emoji.EmojiActivity;
import com.bp.emoji.EmojiDetailActivity;
import com.bp.emoji.EmojiUtils;
import com.bp.core.base.app.AppContext;
import com.bp.http.client.request.ResponseCallback;
import com.bp.launcher.activity.IconsActivity;
import com.bp.module.search.SearchActivity;
import com.bp.launcher.activity.ThemeListActivity;
import com.bp.launcher.adapter.NotifyGridAdapter;
import com.bp.launcher.adapter.NotifyListAdapter;
import com.bp.launcher.adapter.QuickAppAdapter;
import com.bp.launcher.adapter.WeatherAdapter;
import com.bp.launcher.model.ResponseModel;
import com.bp.launcher.model.weather.Condition;
import com.bp.launcher.model.weather.Forecast;
import com.bp.launcher.model.weather.LocationModel;
import com.bp.launcher.model.weather.Weather;
import com.bp.launcher.widget.DividerHorizontal;
import com.bp.launcher.widget.DividerVerticalLeft;
import com.bp.launcher.widget.MyRecyclerView;
import com.bp.launcher.widget.NotifyGridItemDecoration;
import com.bp.loader.ItemLoader;
import com.bp.loader.LoadCallback;
import com.bp.model.APPCommModel;
import com.bp.model.EmojiType;
import com.bp.model.IconModel;
import com.bp.model.NotifyModel;
import com.bp.model.NotifyResModel;
import com.bp.model.QuickAppModel;
import com.bp.model.StickerPack;
import com.bp.model.ThemeBean;
import com.bp.model.WallpaperModel;
import com.bp.module.themestore.ThemeDetailActivity;
import com.quanotra.util.ActivityUtil;
import com.quanotra.util.Analytics;
import com.quanotra.util.AppUtils;
import com.quanotra.util.ContextUtil;
import com.quanotra.util.DensityUtil;
import com.quanotra.util.ExecutorHolder;
import com.quanotra.util.ImageLoadUtils;
import com.quanotra.util.Logger;
import com.quanotra.util.Scheduler;
import com.bp.widget.DonutProgress;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import live.wallpaper.glittering.diamond.R;

public class NotifyFragmentNew extends PageFragment implements View.OnClickListener {

    public static String TAG = "NotifyFragmentNew";

    /**
     *  wallpaper view args
     */
    private List<NotifyResModel> wallpaperItems = new ArrayList<>();
    private NotifyGridAdapter wallpaperAdapter;

    /**
     *  icons view args
     */
    private List<NotifyResModel> iconItems = new ArrayList<>();
    private NotifyListAdapter iconListAdapter;

    /**
     *  apps view args
     */
    private List<NotifyResModel> appItems = new ArrayList<>();
    /**
     * Emoji sticker types from the notify response, shown as a vertical list by emojiAdapter.
     */
    private List<NotifyResModel> emojiItems = new ArrayList<>();
    private NotifyGridAdapter appsAdapter;
    // quick app
    private QuickAppAdapter quickAppAdapter;
    private WeatherAdapter weatherAdapter;
    private NestedScrollView scrollView;
    /**
     * One slot per visible quick-app position, with index 0 to quickAppCount - 1. bindQuickApps
     * copies saved apps into the slots with a matching index, and a null app marks an empty slot.
     */
    private List<QuickAppModel> quickApps = new ArrayList<>();
    /**
     * Holds up to four forecast days. showWeather clears and refills it before telling the weather
     * adapter that the data changed.
     */
    private List<Forecast> forecasts = new ArrayList<>();

    /**
     * Time of the last notify request in ms. Failed requests reset it to 0 so the next loadNotify
     * call is not throttled.
     */
    private long lastNotifyLoadTime = 0;
    /**
     * Time of the last location request in ms. Only a forced load ignores it.
     */
    private long lastLocationLoadTime = 0;
    /**
     * Counts random passes in pickRandomItems. Both loader callbacks share it and reset it to 0
     * before picking. Once it is above 50, the picker falls back to the first four items.
     */
    private int loadRetryCount = 0;

    private View rootView;
    private RecyclerView wallpaperRecycler;
    private RecyclerView appsRecycler;
    private RecyclerView quickAppRecycler;
    private RecyclerView iconsRecycler;
    private RecyclerView emojiRecycler;
    private TextView boostProgressText;
    private TextView junkProgressText;
    private TextView boostUnitText;
    private TextView junkUnitText;
    private DonutProgress boostProgress;
    private DonutProgress junkProgress;
    private FrameLayout adContainer;
    /**
     * Receives nativeAdView when the user scrolls into the band between the icons and wallpaper
     * sections. onPageHidden empties and hides it.
     */
    private RelativeLayout topAdContainer;

    /**
     *  view
     */
    private TextView cityText;
    private TextView updateTimeText;
    private TextView tempUnitText;
    private View wallpaperView;
    private View appsView;
    private View iconsView;
    private View emojiView;
    private View personalizationView;
    private View weatherContent;
    private NotifyListAdapter emojiAdapter;
    private View cleanContainer;
    /**
     * Sizes in px, derived from each list's measured width on its first fill and passed as the
     * second argument of setItemSize.
     */
    private int wallpaperItemSize;
    private int iconItemSize;
    private int emojiItemSize;
    private int appItemSize;
    /**
     * The scroll listener attaches the view only when both the ad and its view are set.
     * onPageHidden clears both.
     */
    private UnifiedNativeAd nativeAd;
    private UnifiedNativeAdView nativeAdView;
    /**
     * Last scroll offset that fell inside the ad band, written by the scroll listener.
     */
    private int scrollY;

    /**
     * Mobile-data prompt stored by ShowDialogTask. onPageHidden and onDestroy dismiss it if it is
     * still showing.
     */
    AlertDialog dialog;
    /**
     * Host activity captured in onAttach. The callbacks use it to reach the UI thread, and they
     * drop their result when it is null.
     */
    Activity activity;


    /**
     * refresh time interval args, unit : milliseconds
     */
    private long getRefreshInterval(int type) {
        if (type == 0) {
            return 1000 * 60 * 10;
        } else if (type == 1) {
            return 1000 * 60 * 60;
        }
        return 0;
    }


    /**
     * Screen width in px, read in onCreate. It sizes the quick-app items, their gaps and the
     * forecast spacing, so onCreate must run before initViews.
     */
    private int screenWidth;
    /**
     * Created in onViewCreated, fetched by RefreshTask and cancelled by cancelLoaders. A loader
     * stays null if its init throws, and RefreshTask then does nothing.
     */
    ItemLoader<IconModel> iconLoader;
    ItemLoader<WallpaperModel> wallpaperLoader;

    /**
     * Receives icon lists from iconLoader, keeps four random ones and shows them on the UI thread.
     * A null list is ignored.
     */
    private LoadCallback<IconModel> iconCallback = new LoadCallback<IconModel>() {
        @Override
        public void onLoaded(List<IconModel> list) {
            if (list != null) {
                final NotifyModel notifyModel = new NotifyModel();
                notifyModel.icon = new ArrayList<>();
                List<IconModel> temp = new ArrayList<>();
                // Reset before picking so that each delivery gets a fresh budget of random passes.
                loadRetryCount = 0;

                pickRandomItems(list, temp);

                if (temp.size() > 0) {
                    notifyModel.icon.addAll(temp);
                } else {
                    if (list.size() <= 4){
                        notifyModel.icon.addAll(list);
                    } else {
                        notifyModel.icon.addAll(list.subList(0, 4));
                    }
                }

                // Without an activity there is no UI thread to post to, so the result is dropped
                // and the section keeps its previous items.
                if(activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPersonalizationVisible(true);
                            showIcons(notifyModel);
                        }
                    });
                }
            }
        }

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadEnd() {

        }
    };
    /**
     * Works like iconCallback, but first drops type 2 wallpapers from the delivered list, and only
     * types 1 and 3 can enter the random pick.
     */
    private LoadCallback<WallpaperModel> wallpaperCallback = new LoadCallback<WallpaperModel>() {
        @Override
        public void onLoaded(List<WallpaperModel> list) {
            if (list != null) {
                final NotifyModel notifyModel = new NotifyModel();
                notifyModel.wallpaper = new ArrayList<>();
                List<WallpaperModel> temp = new ArrayList<>();

                // Removing through the iterator edits the delivered list in place without a
                // ConcurrentModificationException.
                for (Iterator<WallpaperModel> it = list.iterator(); it.hasNext(); ) {
                    WallpaperModel wallpaperModel = it.next();
                    if (wallpaperModel.wallpaperType == 2) {
                        it.remove();
                    }
                }
                loadRetryCount = 0;
                pickRandomItems(list, temp);

                if (temp.size() > 0) {
                    notifyModel.wallpaper.addAll(temp);
                } else {
                    if (list.size() <= 4) {
                        notifyModel.wallpaper.addAll(list);
                    } else {
                        notifyModel.wallpaper.addAll(list.subList(0, 4));
                    }
                }
                if(activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPersonalizationVisible(true);
                            showWallpapers(notifyModel);
                        }
                    });
                }
            }
        }

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadEnd() {

        }
    };

    /**
     * Maps the result JSON straight onto NotifyModel with Gson. A malformed string throws, and the
     * catch in loadNotify's onSuccess logs it.
     */
    private NotifyModel parseNotifyModel(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<NotifyModel>() {
        }.getType();
        return gson.fromJson(result, type);
    }

    /**
     * Fills container with up to four distinct items of src (distinct by contains). Each pass
     * gives every item a coin-flip chance, and the method recurses until four are held. A list
     * smaller than four is copied whole, in order. A wallpaper qualifies only with type 1 or 3, so
     * a list with fewer than four such wallpapers keeps recursing. Every pass bumps
     * loadRetryCount, and once it exceeds 50 the container is cleared and refilled with the first
     * four items, whatever their type. Example: ten wallpapers of which three are type 1 run 51
     * random passes, then items 0 to 3 are shown.
     */
    private <T> void pickRandomItems(List<T> src, List<T> container) {
        // check data size
        if (src == null || container == null) return;
        if (src.size() < 4 || loadRetryCount > 50) {
            container.clear();
            if (src.size() < 4) {
                container.addAll(src);
            } else {
                container.addAll(src.subList(0, 4));
            }
            return;
        }
        if (container.size() == 4) return;

        loadRetryCount++;

        Random random = new Random();
        for (int i = 0; i < src.size(); i++) {
            T t = src.get(i);
            if (random.nextBoolean()) {
                if (container.size() < 4 && !container.contains(t)) {
                    if (t instanceof WallpaperModel) {
                        byte wallpaperType = ((WallpaperModel) t).wallpaperType;
                        if (wallpaperType != 1 && wallpaperType != 3) {
                            continue;
                        }
                    }
                    container.add(t);
                }
            }
        }
        if (container.size() < 4) {
            pickRandomItems(src, container);
        }
    }


    private ImageView weatherIcon;
    private TextView tempText;
    private TextView condText;
    private MyRecyclerView forecastList;
    private String iconPrefix;

    private TextView errorText;
    private RelativeLayout weatherLayout;
    private ViewGroup weatherUpdateView;

    private long totalMemory;
    private int memoryPercentBefore;
    private int memoryPercentAfter;

    /**
     * Shows the result only when formatSize returns exactly two elements: element 0 goes to the
     * number label and element 1 to the unit label. Any other shape leaves both labels unchanged,
     * and errors are printed rather than thrown.
     */
    private void updateJunkText(long junkSize) {
        try {
            String junk[] = SizeFormatter.formatSize(junkSize);
            if (junk != null && junk.length == 2) {
                if (junkUnitText == null || junkProgressText == null) return;
                junkProgressText.setText(junk[0]);
                junkUnitText.setText(junk[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the error banner with a string resource. errorText must already be bound by initViews.
     */
    private void showError(int resId) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(resId);
    }

    /**
     *  call this method must be in UI Thread
     */
    private void setAppsVisible(boolean visible) {
        if (appsView == null) return;
        if (visible) {
            appsView.setVisibility(View.VISIBLE);
        } else {
            appsView.setVisibility(View.GONE);
        }
    }

    /**
     *  call this method must be in UI Thread
     */
    private void setEmojiVisible(boolean visible) {
        if (emojiView == null) return;
        if (visible) {
            emojiView.setVisibility(View.VISIBLE);
        } else {
            emojiView.setVisibility(View.GONE);
        }
    }

    /**
     *  call this method must be in UI Thread
     */
    private void setIconsVisible(boolean visible) {
        if (iconsView == null) return;
        if (visible) {
            iconsView.setVisibility(View.VISIBLE);
        } else {
            iconsView.setVisibility(View.GONE);
        }
    }

    /**
     *  call this method must be in UI Thread
     */
    private void setPersonalizationVisible(boolean visible) {
        if (personalizationView == null) return;
        if (visible) {
            personalizationView.setVisibility(View.VISIBLE);
        } else {
            personalizationView.setVisibility(View.GONE);
        }
    }

    /**
     *  call this method must be in UI Thread
     */
    private void setWallpaperVisible(boolean visible) {
        if (wallpaperView == null) return;
        if (visible) {
            wallpaperView.setVisibility(View.VISIBLE);
        } else {
            wallpaperView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other visibility setters, this one posts its work to the UI thread, so the
     * network callbacks can call it directly. Without an activity it does nothing.
     */
    private void setWeatherVisible(final boolean visible) {

        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (weatherLayout != null) {
                        weatherLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Shows the stored time of the last successful location response, formatted by
     * LastUpdateFormatter. This also replaces the "updating" text that onUpdateTimeClick sets.
     */
    private void updateUpdateTime() {
        try {
            if (updateTimeText != null) {
                String time = LastUpdateFormatter.format(BpApplication.getContext(), LauncherPrefs.getInstance().getLocationUpdateTime());
                updateTimeText.setText(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the weather card from a parsed response, and a null response hides the card. Up to
     * four forecasts are copied into forecasts, and the first one's icon fills the large icon.
     * Temperature, condition and city are filled when present. An empty forecast list returns
     * early, leaving those fields and the saved city unchanged.
     */
    private void showWeather(Weather weather) {
        if (weather == null) {
            setWeatherVisible(false);
            return;
        }
        if (weatherLayout == null) {
            return;
        }
        setWeatherVisible(true);
        updateUpdateTime();
        List<Forecast> tempForecasts = weather.forecasts;
        if (tempForecasts == null || tempForecasts.size() <= 0) {
            return;
        }
        this.forecasts.clear();
        for (int i = 0; i < Math.min(4, tempForecasts.size()); i++) {
            Forecast forecast = tempForecasts.get(i);
            // iconPrefix is only assigned by the location response, after the adapter was built,
            // so it is stamped on each forecast here before getIconUrl is called.
            forecast.iconPrefix = iconPrefix;
            forecasts.add(forecast);
        }
        if (this.forecasts.get(0) != null && weatherIcon != null) {
            String icon = this.forecasts.get(0).getIconUrl();
            ImageLoadUtils.loadImage(activity, weatherIcon, icon);
        }
        if (weatherAdapter != null) {
            weatherAdapter.notifyDataSetChanged();
        }
        if (weather.current_observation != null && weather.current_observation.condition != null) {
            Condition condition = weather.current_observation.condition;
            // Concatenating with an empty string turns the temperature into text. The unit label,
            // hidden in initWeatherView, is shown only once a current condition arrives.
            tempText.setText("" + condition.temperature);

            tempUnitText.setVisibility(View.VISIBLE);
            condText.setText(condition.text);
            tempLayout.setVisibility(View.VISIBLE);
        }

        if (weather.location != null) {
            cityText.setText(weather.location.city);
        }
        if (weather != null && weather.location != null
                && weather.location.city != null) {
            LauncherPrefs.getInstance().setCity(weather.location.city);
        }
    }


    /**
     * Returns used memory as a truncated whole percent of the total read in onCreate. For example,
     * 3 GB used of 4 GB gives 75. Any exception gives 0.
     */
    private int getMemoryPercent() {
        try {
            float p = MemoryUtils.getUsedMemory(BpApplication.getAppContext()) / (float) totalMemory;
            return (int) (p * 100);
        } catch (Exception e) {
            return 0;
        }
    }

    private RelativeLayout tempLayout;


    /**
     * n items and n - 1 gaps fit into 90% of the screen when n <= (0.9 * screenW + p) / (itemW +
     * p). The result is truncated and capped at 6. On a 1080 px screen, item 87 and gap 89 give
     * (972 + 89) / 176 = 6.03, so 6 slots.
     */
    private int calcQuickAppCount(int screenW, int itemW, int p) {
        double quickAppWidth = screenW * 0.9;
        double r = (quickAppWidth + p) / (itemW + p);
        int num = (int) r;
        Logger.info("quick app : item num = " + num);
        return num > 6 ? 6 : num;
    }

    /**
     * Hands a RefreshTask to ExecutorHolder's executor. The task decides whether the icon and
     * wallpaper loaders fetch, and it may need the activity to show the mobile-data prompt.
     */
    private void refreshCaches() {
        ExecutorHolder.getExecutor().execute(new RefreshTask(this));
    }

    private void hideError() {
        if (errorText != null && errorText.getVisibility() == View.VISIBLE) {
            errorText.setVisibility(View.GONE);
        }

    }


    private View weatherSearchContent;


    /**
     * Appends quickAppCount empty slots with index 0 to n - 1. It needs quickAppCount from
     * calcQuickAppCount and must run before bindQuickApps, which only fills slots that already
     * exist.
     */
    private void initQuickApps() {
        for (int i = 0; i < quickAppCount; i++) {
            QuickAppModel slot = new QuickAppModel();
            slot.index = i;
            quickApps.add(slot);
        }
    }

    /**
     * Copies each saved quick app's package and app into the slot with the same index. Saved apps
     * whose index has no slot are ignored, and a rebind only overwrites slots, never empties them.
     */
    private void bindQuickApps() {
        List<QuickAppModel> apps = BpApplication.quickAppManager.getQuickApps();
        Collections.sort(apps);
        for (int i = 0; i < apps.size(); i++) {
            QuickAppModel temp = apps.get(i);
            for (int j = 0; j < quickApps.size(); j++) {
                QuickAppModel app = quickApps.get(j);
                if (app.index == temp.index) {
                    app.pkgName = temp.pkgName;
                    app.app = temp.app;
                }
            }
        }
    }

    /**
     * Number of visible quick-app slots, from 0 to 6, set in initQuickAppView.
     */
    private int quickAppCount;

    /**
     * Two-column grid of app entries. A tap opens ThemeDetailActivity with a new ThemeBean that
     * holds only the package name, plus theme type 4.
     */
    private void initAppsView(View rootView) {
        appsView = rootView.findViewById(R.id.rl_apps);
        appsRecycler = rootView.findViewById(R.id.rv_apps);
        appsAdapter = new NotifyGridAdapter(false);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        RecyclerView.ItemDecoration decoration = new NotifyGridItemDecoration(activity, 6, 6);
        appsRecycler.setAdapter(appsAdapter);
        appsRecycler.setLayoutManager(layoutManager);
        appsRecycler.addItemDecoration(decoration);

        appsAdapter.setOnItemClickListener(new NotifyGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(NotifyResModel notifyResModel) {
                if (notifyResModel != null && !TextUtils.isEmpty(notifyResModel.getPkgName())) {
                    Analytics.logEvent("L_Notification", "GP Click", notifyResModel.getPkgName(), 0L);
                    Intent intent = new Intent(AppContext.get(), ThemeDetailActivity.class);
                    ThemeBean themeBean = new ThemeBean();
                    themeBean.pkgName = notifyResModel.getPkgName();
                    intent.putExtra("theme_info", themeBean);
                    intent.putExtra("theme_type", 4);
                    // NEW_TASK lets the start succeed even when AppContext.get() is not an
                    // Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.get().startActivity(intent);
                }
            }
        });
    }

    /**
     * Binds the boost and junk rings. The boost ring starts at the current used-memory percent,
     * which needs totalMemory from onCreate. The junk labels keep their layout values until
     * onCleaned reports a size.
     */
    private void initBoostView(View rootView) {
        cleanContainer = rootView.findViewById(R.id.rl_clean_container);
        rootView.findViewById(R.id.rl_boost_clean).setOnClickListener(this);
        rootView.findViewById(R.id.rl_junk_clean).setOnClickListener(this);
        boostProgressText = rootView.findViewById(R.id.tv_boost_progress);
        boostUnitText = rootView.findViewById(R.id.tv_boost_unit);
        junkProgressText = rootView.findViewById(R.id.tv_junk_progress);
        junkUnitText = rootView.findViewById(R.id.tv_junk_unit);
        boostProgress = rootView.findViewById(R.id.boost_clean_progress);
        junkProgress = rootView.findViewById(R.id.junk_clean_progress);
        memoryPercentBefore = getMemoryPercent();
        boostProgressText.setText(memoryPercentBefore + "");
        boostProgress.setProgress(memoryPercentBefore);
    }

    /**
     * The item size waits for a post because the list has no width before layout. With a width of
     * 1000 px, each item's second size is 500.
     */
    private void initEmojiView(View rootView) {
        emojiView = rootView.findViewById(R.id.rl_emoji);
        rootView.findViewById(R.id.iv_emoji_more).setOnClickListener(this);
        emojiRecycler = rootView.findViewById(R.id.rv_emoji);
        emojiAdapter = new NotifyListAdapter();
        emojiRecycler.post(new Runnable() {
            @Override
            public void run() {
                int width = emojiRecycler.getWidth();
                emojiItemSize = (int) (width * 0.5f);
                emojiAdapter.setItemSize(width, emojiItemSize);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        RecyclerView.ItemDecoration decoration = new DividerHorizontal(10);
        emojiRecycler.setLayoutManager(layoutManager);
        emojiRecycler.setAdapter(emojiAdapter);
        emojiRecycler.addItemDecoration(decoration);

        emojiAdapter.setOnItemClickListener(new NotifyListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(NotifyResModel notifyResModel) {
                if (notifyResModel != null) {
                    Analytics.logEvent("L_Notification", "emoji click", notifyResModel.getTitle(), 0L);
                    // Cleared first so that a failed load leaves null, which openSticker ignores
                    // instead of opening the previously selected pack.
                    selectedSticker = null;
                    try {
                        selectedSticker = EmojiUtils.loadStickerPack(activity, notifyResModel.getResId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (AppUtils.isNotNull(BpApplication.getInstance())) {
                        openSticker(selectedSticker);
                    }
                }
            }
        });

    }

    /**
     * Last icon tapped. openIcon sets it before its fast-click check.
     */
    private IconModel selectedIcon;
    private StickerPack selectedSticker;
    /**
     * Last sticker pack passed to openSticker. It is kept even when a fast click skips the launch.
     */
    private StickerPack pendingSticker;

    private void initIconsView(View rootView) {
        iconsView = rootView.findViewById(R.id.rl_icons);
        rootView.findViewById(R.id.iv_icon_more).setOnClickListener(this);
        iconsRecycler = rootView.findViewById(R.id.rv_icons);
        iconListAdapter = new NotifyListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        RecyclerView.ItemDecoration decoration = new DividerHorizontal(10);
        iconsRecycler.setLayoutManager(layoutManager);
        iconsRecycler.setAdapter(iconListAdapter);
        iconsRecycler.addItemDecoration(decoration);

        iconListAdapter.setOnItemClickListener(new NotifyListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(NotifyResModel notifyResModel) {
                if (notifyResModel != null && !TextUtils.isEmpty(notifyResModel.getTitle())) {
                    // Items in iconItems come from NotifyModel.icon, a list of IconModel, so the
                    // cast holds for anything showIcons put there.
                    selectedIcon = (IconModel) notifyResModel;
                    Analytics.logEvent("L_Notification", "Icon_Click", selectedIcon.getSeriesName(), 0L);
                    if (AppUtils.isNotNull(BpApplication.getInstance())) {
                        openIcon(selectedIcon);
                    }

                }
            }
        });
    }

    /**
     * Sizes quick-app items at about 8% of the screen width, with a gap of about the same size,
     * and derives the slot count. A tap on an empty slot opens the home activity's app list for
     * that position, and a tap on a filled slot launches its app. A long press on a filled slot
     * reopens the app list to replace it. Long presses on empty slots are ignored.
     */
    private void initQuickAppView(View rootView) {
        int itemWidth = (int) (screenWidth * 0.0806F);
        int gap = (int) (screenWidth * 0.0833F);
        quickAppCount = calcQuickAppCount(screenWidth, itemWidth, gap);
        quickAppRecycler = rootView.findViewById(R.id.rv_app_quick);
        quickAppAdapter = new QuickAppAdapter();
        quickAppAdapter.setItemWidth(itemWidth);
        quickAppAdapter.setActionListener(new QuickAppAdapter.QuickAppActionListener() {
            @Override
            public void onItemClick(int position) {
                QuickAppModel app = quickApps.get(position);
                if (app != null) {
                    if (app.app == null) {
                        openQuickApp(position);
                    } else {
                        ScreenUtil.launchApp(activity, app.app, null);
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {
                QuickAppModel app = quickApps.get(position);
                if (app != null) {
                    if (app.app == null) {
                        return;
                    }
                    openQuickApp(position);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        // The decoration takes dp, so the px gap is converted first.
        RecyclerView.ItemDecoration decoration = new DividerVerticalLeft(DensityUtil.pxToDp(BpApplication.getContext(), gap));
        quickAppRecycler.setLayoutManager(layoutManager);
        quickAppRecycler.addItemDecoration(decoration);
        quickAppRecycler.setAdapter(quickAppAdapter);
        // The slots must exist before bindQuickApps fills them, and both steps must finish before
        // the adapter receives the list.
        initQuickApps();
        bindQuickApps();
        quickAppAdapter.setData(quickApps);

        Scheduler.getInstance().setCallback(new Scheduler.SchedulerCallback() {
        });
    }

    private void initSearchView(View rootView) {
        rootView.findViewById(R.id.rl_search).setOnClickListener(this);
    }

    /**
     * Binds the sections in a fixed order, then starts the first notify and location loads.
     */
    @SuppressLint("ResourceAsColor")
    private void initViews(View rootView) {
        initSearchView(rootView);
        initQuickAppView(rootView);
        initWeatherView(rootView);

        adContainer = rootView.findViewById(R.id.frame_ad_container);
        weatherContent = rootView.findViewById(R.id.rl_weather_content);
        weatherSearchContent = rootView.findViewById(R.id.rl_search);
        personalizationView = rootView.findViewById(R.id.rl_personalization);
        scrollView = rootView.findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    if (scrollY > iconsView.getTop() + iconsView.getHeight() * 4 / 5
                            && scrollY < wallpaperView.getTop() + wallpaperView.getHeight() * 4 / 5) {
                        NotifyFragmentNew.this.scrollY = scrollY;
                        Log.e("=====", "scrollView scroll to top");

                        if (topAdContainer != null && nativeAd != null
                                && nativeAdView != null && topAdContainer.getChildCount() == 0) {
                            topAdContainer.setVisibility(View.VISIBLE);
                            topAdContainer.removeAllViews();
                            topAdContainer.addView(nativeAdView);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        topAdContainer = rootView.findViewById(R.id.rl_top_nativead_container);

        initBoostView(rootView);
        initEmojiView(rootView);
        initIconsView(rootView);
        initWallpaperView(rootView);
        initAppsView(rootView);

        errorText = rootView.findViewById(R.id.tv_home_error);

        // Relies on the loaders created in onViewCreated, because loadNotify calls cancelLoaders.
        refreshAll();
    }

    /**
     * Two-column grid like the apps grid. A tap opens ActMainActivity through the home activity,
     * passing the wallpaper's package name and a fromLauncher flag.
     */
    private void initWallpaperView(View rootView) {
        wallpaperView = rootView.findViewById(R.id.rl_wallpaper);
        rootView.findViewById(R.id.iv_wallpaper_more).setOnClickListener(this);
        wallpaperRecycler = rootView.findViewById(R.id.rv_wallpaper);
        wallpaperAdapter = new NotifyGridAdapter(false);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        RecyclerView.ItemDecoration decoration = new NotifyGridItemDecoration(activity, 6, 6);
        wallpaperRecycler.setAdapter(wallpaperAdapter);
        wallpaperRecycler.setLayoutManager(layoutManager);
        wallpaperRecycler.addItemDecoration(decoration);

        wallpaperAdapter.setOnItemClickListener(new NotifyGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(NotifyResModel notifyResModel) {
                if (notifyResModel != null && !TextUtils.isEmpty(notifyResModel.getPkgName())) {
                    Analytics.logEvent("L_Notification", "Wallpaper_Click", notifyResModel.getPkgName(), 0L);
                    Bundle bundle = new Bundle();
                    bundle.putString("param_name", notifyResModel.getPkgName());
                    bundle.putBoolean("fromLauncher", true);
                    if (AppUtils.isNotNull(BpApplication.getInstance())) {
                        BpApplication.getHomeActivity().startActivityWithExtras(ActMainActivity.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * Clears the placeholder texts and hides the unit label until showWeather has data. The
     * forecast adapter receives iconPrefix before any location response may have set it, which is
     * why showWeather stamps the prefix onto each forecast.
     */
    private void initWeatherView(View container) {
        weatherLayout = container.findViewById(R.id.rl_weather);
        tempLayout = container.findViewById(R.id.ll_tv_temp);

        weatherIcon = container.findViewById(R.id.iv_today_icon);
        tempText = container.findViewById(R.id.tv_today_temp);
        tempText.setText("");
        condText = container.findViewById(R.id.tv_today_cond);
        condText.setText("");
        forecastList = container.findViewById(R.id.rv_forecast);


        tempUnitText = container.findViewById(R.id.tv_temp_du);
        tempUnitText.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        forecastList.setLayoutManager(layoutManager);
        weatherAdapter = new WeatherAdapter(forecasts, iconPrefix);
        forecastList.setAdapter(weatherAdapter);
        // Forecast spacing is 8.3% of the screen width, converted from px to dp for the
        // decoration.
        RecyclerView.ItemDecoration decoration = new DividerVerticalLeft(DensityUtil.pxToDp(BpApplication.getContext(), screenWidth * 0.083f));
        forecastList.addItemDecoration(decoration);
        cityText = container.findViewById(R.id.tv_city);
        cityText.setText("");
        updateTimeText = container.findViewById(R.id.tv_update_time);
        weatherUpdateView = container.findViewById(R.id.weather_update_ui);
        // Tapping the update row forces a new location and weather load through onUpdateTimeClick.
        weatherUpdateView.setOnClickListener(this);
    }

    /**
     * Runs notify first, then a non-forced location load. Each applies its own hourly throttle.
     */
    private void refreshAll() {
        loadNotify();
        loadLocation(false);
    }

    /**
     * Exceptions, including one from a loader left null by a failed init, are printed and ignored.
     */
    private void cancelLoaders() {
        try {
            iconLoader.cancel();
            wallpaperLoader.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NotifyFragmentNew newInstance() {
        NotifyFragmentNew fragment = new NotifyFragmentNew();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        Logger.debug("new fragment : " + fragment.hashCode());
        return fragment;
    }


    /**
     * Hides the icon section for an empty selection; otherwise it refills iconItems. The first
     * fill is posted so that the list has been laid out and half its width can size the items.
     * Later fills reuse that size and set the data at once.
     */
    private void showIcons(NotifyModel notifyModel) {
        if (notifyModel.icon == null || notifyModel.icon.size() == 0) {
            setIconsVisible(false);
            return;
        }
        setIconsVisible(true);
        iconItems.clear();
        for (IconModel notifyResModel : notifyModel.icon) {
            iconItems.add(notifyResModel);
        }

        if (iconListAdapter != null){
            if (iconListAdapter.getDataSize() == 0) {
                iconsRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = iconsRecycler.getWidth();
                        iconItemSize = (int) (width * 0.5f);
                        iconListAdapter.setItemSize(width, iconItemSize);
                        iconListAdapter.setData(iconItems);
                    }
                });
            } else {
                iconListAdapter.setData(iconItems);
            }
        }

    }

    /**
     * Applies the notify response. A null model hides the whole personalization block. The emoji
     * and app sections are each shown or hidden depending on whether their list has entries. Icons
     * and wallpapers are not touched here, since they come from the loaders.
     */
    private void showNotifyModel(NotifyModel notifyModel) {
        if (notifyModel == null) {
            setPersonalizationVisible(false);
            return;
        }
        setPersonalizationVisible(true);

        if (notifyModel.emoji == null || notifyModel.emoji.size() == 0) {
            setEmojiVisible(false);
        } else {
            setEmojiVisible(true);
            emojiItems.clear();
            for (EmojiType notifyResModel : notifyModel.emoji) {
                emojiItems.add(notifyResModel);
            }


            if (emojiAdapter != null){
                if (emojiAdapter.getDataSize() == 0) {
                    emojiRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = emojiRecycler.getWidth();
                            emojiItemSize = (int) (width * 0.5f);
                            emojiAdapter.setItemSize(width, emojiItemSize);
                            emojiAdapter.setData(emojiItems);
                        }
                    });
                } else {
                    emojiAdapter.setData(emojiItems);
                }
            }

        }

        if (notifyModel.app == null || notifyModel.app.size() == 0) {
            setAppsVisible(false);
        } else {
            setAppsVisible(true);
            appItems.clear();
            for (APPCommModel notifyResModel : notifyModel.app) {
                appItems.add(notifyResModel);
            }

            if (appsAdapter != null){
                if (appsAdapter.getDataSize() == 0) {
                    appsRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = appsRecycler.getWidth();
                            // Two columns with a 6 dp gap between them, and a second size of about
                            // 1.732 times the item width. Example: a width of 1000 px at 3x
                            // density gives (1000 - 18) / 2 = 491 px wide and 850 px for the
                            // second size.
                            int itemWidth = (width - ScreenUtil.dpToPx(6.0f)) / 2;
                            appItemSize = (int) (itemWidth * 1.732f);
                            appsAdapter.setItemSize(itemWidth, appItemSize);
                            appsAdapter.setData(appItems);
                        }
                    });
                } else {
                    appsAdapter.setData(appItems);
                }
            }
        }
    }


    /**
     * Follows the same pattern as the apps grid: it hides the section when the list is empty, and
     * otherwise refills wallpaperItems and sizes the two columns from the measured width on the
     * first fill. Once wallpaperItems is non-empty, later loadNotify calls fall under the hourly
     * throttle.
     */
    private void showWallpapers(NotifyModel notifyModel) {
        if (notifyModel.wallpaper == null || notifyModel.wallpaper.size() == 0) {
            setWallpaperVisible(false);
        } else {
            setWallpaperVisible(true);
            wallpaperItems.clear();
            for (WallpaperModel m : notifyModel.wallpaper) {
                wallpaperItems.add(m);
            }
            if (wallpaperAdapter != null) {
                if (wallpaperAdapter.getDataSize() == 0) {
                    wallpaperRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = wallpaperRecycler.getWidth();
                            int itemWidth = (width - DensityUtil.dpToPx(activity, 6.0f)) / 2;
                            wallpaperItemSize = (int) (itemWidth * 1.732f);
                            wallpaperAdapter.setItemSize(itemWidth, wallpaperItemSize);
                            wallpaperAdapter.setData(wallpaperItems);
                        }
                    });
                } else {
                    wallpaperAdapter.setData(wallpaperItems);
                }
            }
        }
    }

    /**
     * Asks the home activity to open its app list for the given slot, but only when the
     * application instance is available.
     */
    private void openQuickApp(int position) {
        if (AppUtils.isNotNull(BpApplication.getInstance())) {
            BpApplication.getHomeActivity().openAppList(position);
        }
    }

    /**
     * Drops the ad views and references so the next showing starts without an ad. It also
     * dismisses the mobile-data prompt unless the activity is already finishing or destroyed.
     */
    @Override
    public void onPageHidden() {
        if (adContainer != null && adContainer.getChildCount() != 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }

        if(topAdContainer != null && topAdContainer.getChildCount() != 0){
            topAdContainer.removeAllViews();
            topAdContainer.setVisibility(View.GONE);
        }

        nativeAd = null;
        nativeAdView = null;

        if (dialog != null && dialog.isShowing()) {
            if(activity != null && activity instanceof Activity
                    && (activity.isFinishing() || activity.isDestroyed())){

            } else {
                dialog.dismiss();
            }

        }
    }

    /**
     * Runs each time the page comes into view: it shows or hides the offline banner, runs the
     * throttled notify and location loads, then schedules RefreshTask. refreshAll must run first
     * because loadNotify may cancel both loaders, and RefreshTask then decides whether they fetch
     * again.
     */
    @Override
    public void onPageShown() {
        Analytics.logEvent("L_DeskTop", "Notify_UI", null, 0L);
        try {
            if (!ContextUtil.isNetworkAvailable(AppSettings.getContext())) {
                showError(R.string.network_unavailable);
            } else {
                hideError();
            }
            refreshAll();
            refreshCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the location, then calls loadWeather with it. Unless forced, a call within an hour
     * of the last one is skipped. The time stamp is set before the request and is not reset on
     * failure, so a failed lookup waits out the hour unless it is forced from the update row. Both
     * callbacks make the update row clickable again.
     */
    public void loadLocation(boolean force) {
        long cur = System.currentTimeMillis();
        if (!force && cur - lastLocationLoadTime < getRefreshInterval(1)) {
            Logger.debug("WARN:  --> Refresh notify interval is too short");
            return;
        }
        lastLocationLoadTime = cur;

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.request(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (weatherUpdateView != null) {
                    weatherUpdateView.setClickable(true);
                }

                Logger.info("location = " + result);
                ResponseModel responseInfo = new ResponseModel();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    responseInfo.code = jsonObject.getInt("code");
                    responseInfo.msg = jsonObject.getString("msg");
                    responseInfo.result = jsonObject.getString("result");

                    // A non-success code changes nothing, and the card keeps its current state.
                    if (responseInfo.success()) {
                        // Stored before the weather request, so updateUpdateTime shows when the
                        // location arrived.
                        LauncherPrefs.getInstance().setLocationUpdateTime(System.currentTimeMillis());
                        Gson gson = new Gson();
                        LocationModel locationModel = gson.fromJson(responseInfo.result,
                                LocationModel.class);
                        if (locationModel != null) {
                            // Kept for showWeather, which copies it onto each forecast.
                            iconPrefix = locationModel.iconUrlPrefix;
                            loadWeather(locationModel);
                        } else {
                            setWeatherVisible(false);
                        }
                    }
                } catch (JSONException e) {
                    setWeatherVisible(false);
                    Logger.error(e);
                }
            }

            @Override
            public void onFailure() {
                setWeatherVisible(false);
                if (weatherUpdateView != null) {
                    weatherUpdateView.setClickable(true);
                }
                Logger.error("load Location failed");
            }
        });
    }

    /**
     * Requests the emoji and app lists for showNotifyModel. When offline, it only cancels the
     * loaders. A failed request, an unparsable envelope or a non-success code each resets
     * lastNotifyLoadTime to 0 so the next call goes through.
     */
    public void loadNotify() {
        if (!ContextUtil.isNetworkAvailable(AppSettings.getContext())) {
            cancelLoaders();
            return;
        }
        long cur = System.currentTimeMillis();

        // The throttle only applies once wallpapers are on screen, so a page without them requests
        // again on every call.
        if (wallpaperItems != null && wallpaperItems.size() != 0
                && cur - lastNotifyLoadTime < getRefreshInterval(1)) {
            Logger.debug("WARN:  --> Refresh notify interval is too short");
            return;
        }
        lastNotifyLoadTime = cur;
        Logger.info(TAG + " load notify !!!");
        NotifyRequest builder = new NotifyRequest();
        Log.i(TAG, "url = " + builder.getUrl());
        builder.request(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, result);
                ResponseModel responseInfo = new ResponseModel();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If code, msg or result is missing, the time is reset and success() is
                    // checked on the partly filled model.
                    responseInfo.code = jsonObject.getInt("code");
                    responseInfo.msg = jsonObject.getString("msg");
                    responseInfo.result = jsonObject.getString("result");
                } catch (Exception e) {
                    lastNotifyLoadTime = 0;
                    Logger.error(e);
                }
                if (responseInfo.success()) {
                    try {
                        NotifyModel notifyModel = parseNotifyModel(responseInfo.result);
                        showNotifyModel(notifyModel);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else {
                    // load notify failed , so set last init time to zero
                    lastNotifyLoadTime = 0;
                }
            }

            @Override
            public void onFailure() {
                Log.i("bpset", "fail ----");
                setPersonalizationVisible(false);
                lastNotifyLoadTime = 0;
            }
        });
        // Cancelled right after the request is sent. RefreshTask, scheduled by onPageShown,
        // decides when the loaders fetch again.
        cancelLoaders();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(TAG + ": onActivityCreated");
    }

    /**
     * The cast assumes the host context is an Activity, and the callbacks rely on this field to
     * reach the UI thread.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        Logger.info(TAG + ": onAttach : " + hashCode());
    }

    /**
     * Routes taps from the search bar, the three "more" buttons, the weather update row and the
     * boost and junk tiles. Boost uses the home activity's tool popup when the application
     * instance exists, and otherwise starts BoostCleanActivity with request code 9857. Junk always
     * starts JunkCleanActivity with request code 9858. Both clean screens get fromleft set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emoji_more://skin emoji more
                if (AppUtils.isNotNull(BpApplication.getInstance())) {
                    BpApplication.getHomeActivity().startActivityForClass(EmojiActivity.class);
                }
                break;
            case R.id.iv_icon_more://skin icon more
                if (AppUtils.isNotNull(BpApplication.getInstance())) {
                    BpApplication.getHomeActivity().startActivityForClass(ThemeListActivity.class);
                }
                break;
            case R.id.iv_wallpaper_more://skin wallpaper more
                if (AppUtils.isNotNull(BpApplication.getInstance())) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromLauncher", true);
                    BpApplication.getHomeActivity().startActivityWithExtras(ActMainActivity.class, bundle);
                }
                break;
            case R.id.rl_search:
                Analytics.logEvent("L_Notification", "search click", null, 0L);
                if (AppUtils.isNotNull(BpApplication.getInstance())) {
                    BpApplication.getHomeActivity().startActivityForClass(SearchActivity.class);
                }
                break;
            case R.id.weather_update_ui:
                onUpdateTimeClick();
                break;

            case R.id.rl_boost_clean://notify boost
                Analytics.logEvent("L_Notification", "Boost_Click", null, 0L);
                if (AppUtils.isNotNull(BpApplication.getInstance())) {
                    BpApplication.getHomeActivity().showToolPopup(false, true);
                } else {
                    if (activity != null) {
                        Intent intent = new Intent(activity, BoostCleanActivity.class);
                        intent.putExtra("fromleft", true);
                        activity.startActivityForResult(intent, 9857);
                    }
                }
                break;
            case R.id.rl_junk_clean://notify clean
                Analytics.logEvent("L_Notification", "Clean_Click", null, 0L);
                if (activity != null) {
                    Intent intent = new Intent(activity, JunkCleanActivity.class);
                    intent.putExtra("fromleft", true);
                    activity.startActivityForResult(intent, 9858);
                }
                break;
        }
    }

    /**
     * The update row's clickable flag doubles as a busy flag. It is cleared here and set again by
     * either location callback, so repeated taps during a load are ignored. Forcing skips the
     * hourly throttle.
     */
    private synchronized void onUpdateTimeClick() {
        if (!weatherUpdateView.isClickable()) {
            return;
        }
        weatherUpdateView.setClickable(false);
        if (updateTimeText != null) {
            updateTimeText.setText(activity.getString(R.string.updating));
        }
        loadLocation(true);
    }

    /**
     * totalMemory and screenWidth are read here because initViews, which runs later from
     * onViewCreated, needs them for the boost ring and for the quick-app and forecast sizes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG + ": onCreate : " + hashCode());
        totalMemory = MemoryUtils.getTotalMemory(BpApplication.getAppContext());

        screenWidth = DensityUtil.getScreenWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG + ": onCreateView : " + hashCode());
        rootView = inflater.inflate(R.layout.notify_page1, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG + ": onDestroy : " + hashCode());
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Removes this fragment from the activity's fragment manager once its view is gone.
     * commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws after
     * the state has been saved.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        Logger.info(TAG + ": onDestroyView : " + hashCode());
    }

    @Override
    public void onDetach() {
        Logger.info(TAG + ": onDetach : " + hashCode());
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.info(TAG + ": onPause");
        super.onPause();
    }

    /**
     * Only refreshes the offline banner. The data loads are started by initViews and onPageShown.
     */
    @Override
    public void onResume() {
        Logger.info(TAG + ": onResume");
        super.onResume();
        if (!ContextUtil.isNetworkAvailable(AppSettings.getContext())) {
            showError(R.string.network_unavailable);
        } else {
            hideError();
        }
    }

    @Override
    public void onStart() {
        Logger.info(TAG + ": onStop");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.info(TAG + ": onStop");
        super.onStop();
    }

    /**
     * Builds both loaders before initViews, because initViews reaches cancelLoaders through
     * loadNotify. Each loader is initialised in a local and stored only after init returns. A
     * throwing init therefore leaves its field null, and also the wallpaper field if the icon init
     * throws, and RefreshTask then skips its run.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            ItemLoader<IconModel> newIconLoader = new ItemLoader<>();
            newIconLoader.init(0, iconCallback);
            iconLoader = newIconLoader;
            ItemLoader<WallpaperModel> newWallpaperLoader = new ItemLoader<>();
            newWallpaperLoader.init(1, wallpaperCallback);
            wallpaperLoader = newWallpaperLoader;
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews(view);

        Logger.info(TAG + ": onViewCreated : " + hashCode());
    }

    /**
     * Requests weather for the location and passes the Gson-parsed body to showWeather. A failed
     * request hides the card.
     */
    public void loadWeather(LocationModel locationModel) {
        WeatherRequest request = new WeatherRequest();
        request.setLocation(locationModel);

        request.request(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Weather weather = gson.fromJson(result, Weather.class);
                showWeather(weather);
            }

            @Override
            public void onFailure() {
                setWeatherVisible(false);
            }
        });
    }

    /**
     * Toasts how much memory was freed, or the already-optimal message for a zero or negative
     * size, then re-reads the used-memory percent into the boost ring. Errors, such as a missing
     * activity, are printed rather than thrown.
     */
    public void showBoostResult(long size) {
        try {
            String message;
            if (size <= 0L) {
                message = activity.getString(R.string.optimal_now);
            } else {
                message = Formatter.formatFileSize(BpApplication.getContext(), size) + activity.getString(R.string.boost_released);
            }
            Toast toast = Toast.makeText(BpApplication.getContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            memoryPercentAfter = getMemoryPercent();
            boostProgressText.setText(memoryPercentAfter + "");
            boostProgress.setProgress(memoryPercentAfter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the junk labels from the cleaned size and shows the already-clean toast only for a
     * size of 0.
     */
    public void showJunkResult(long size) {
        try {
            updateJunkText(size);
            if (size == 0) {
                Toast toast = Toast.makeText(BpApplication.getContext(), activity.getString(R.string.junk_clean_already), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBoosted(long size) {
        showBoostResult(size);
    }

    @Override
    public void onCleaned(long size) {
        showJunkResult(size);
    }

    @Override
    public void refreshAppList() {
        refreshQuickApps();
    }

    /**
     * Rebinds saved apps into the existing slots and pushes the list again. The slot count is not
     * recomputed.
     */
    public void refreshQuickApps() {
        bindQuickApps();
        try {
            quickAppAdapter.setData(quickApps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The detail screen receives the pack as a parcelable together with a from_notify flag.
     */
    public void openSticker(StickerPack pack) {
        if (pack != null) {
            pendingSticker = pack;
            if (ActivityUtil.isFastClick()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("param_name", pack);
            bundle.putBoolean("from_notify", true);
            openActivity(EmojiDetailActivity.class, bundle);
        }
    }

    /**
     * selectedIcon is stored even when ActivityUtil.isFastClick() skips the launch. IconsActivity
     * receives the model as a parcelable together with a from_notify flag.
     */
    public void openIcon(IconModel iconModel) {
        if (iconModel != null) {
            selectedIcon = iconModel;
            if (ActivityUtil.isFastClick()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("iconModel", iconModel);
            bundle.putBoolean("from_notify", true);
            openActivity(IconsActivity.class, bundle);
        }

    }
}
