/*
 * Builds the launcher's app drawer panel from an inflated layout. The panel holds a horizontal
 * game strip, a set-as-default-launcher prompt, a store button, an alphabetical app list with a
 * letter side bar, a search box with its own filtered list, and a small ad slot. Typing, or
 * tapping the search icon, swaps the grid container out for the search list, and hideSearch swaps
 * it back. Both lists follow the app manager through listeners that are registered when the view
 * is built or first laid out, re-added on attach and removed on detach. The static apps field
 * holds the last list given to the search adapter and is read by the nested AppDrawerGridAdapter
 * for scrollbar letters.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.ads.AdLoader;
import com.bp.ads.InterstitialAdHelper;
import com.bp.core.listener.AppListListener;
import com.bp.core.settings.AppSettings;
import com.bp.engine.util.LauncherPrefs;
import com.bp.engine.util.ScreenUtil;
import com.bp.launcher.adapter.AppDrawerListAdapter;
import com.bp.launcher.adapter.AppGameAdapter;
import com.bp.launcher.model.App;
import com.bp.launcher.model.ResponseModel;
import com.bp.launcher.viewutils.AppItem;
import com.bp.model.PullDownModel;
import com.bp.network.ApiUrls;
import com.bp.network.DataRequest;
import com.bp.http.client.request.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Analytics;
import com.quanotra.util.ImageLoadUtils;
import com.quanotra.util.Logger;
import com.quanotra.util.ContextUtil;
import com.quanotra.util.Prefs;
import com.bp.widget.AdClickViewContainer;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.appbar.AppBarLayout;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.wallpaper.glittering.diamond.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only a Context constructor is defined, so the grid is built in code and every child view is
 * wired before the constructor returns.
 */
public class AppDrawerGrid extends FrameLayout {

    private Context context;
    private View rootView;

    /**
     * Static, so every grid instance shares these; both are set on the first global layout of a
     * grid, the width in pixels and the spacing as 20dp converted to pixels.
     */
    public static int itemSpacing;
    public static int gridWidth;
    /**
     * Holds one AppItem per non-null app; its item filter narrows the list with the predicate
     * installed in the constructor.
     */
    private FastItemAdapter<AppItem> searchAdapter = new FastItemAdapter<>();
    public RelativeLayout adContainer;
    private final RecyclerView gameRecycler;
    private final LinearLayoutManager gameLayoutManager;
    private final AppGameAdapter gameAdapter;
    public AppDrawerListAdapter appListAdapter;
    /**
     * Static: the last list accepted by setSearchItems, shared by all instances and read by
     * AppDrawerGridAdapter and onConfigurationChanged.
     */
    private static List<App> apps;
    private AppBarLayout appBar;
    private View setLauncherView;
    private ImageView storeButton;
    /**
     * The loaded Google native ad; once set, loadAd neither requests another one nor lets the
     * server promotion take the slot.
     */
    private UnifiedNativeAd searchNativeAd;
    private ImageView closeAdButton;
    public RecyclerView appRecycler;
    public LetterSideBar letterSideBar;
    /**
     * True while the search list is shown in place of the grid container; the text watcher reads
     * it so that search mode is entered only once.
     */
    public boolean searching = false;
    private View gridContainer;
    private RecyclerView searchRecycler;
    private AppCompatEditText searchEditText;
    private ImageView searchIcon;
    private LinearLayoutManager appLayoutManager;
    private long adLoadTime;
    private FrameLayout mainAdLayout;
    private LinearLayout adLinearLayout;
    /**
     * Kept in fields so the same listener objects can be removed on detach and added again on
     * attach.
     */
    private AppListListener searchAppsListener;
    private AppListListener drawerAppsListener;

    public AppDrawerGrid(Context context) {
        super(context);
        this.context = context;
        // Inflated with attachToRoot false so rootView is the layout itself; it is added to this
        // FrameLayout only after the set-launcher prompt is wired.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_app_drawer_grid, this, false);
        adContainer = rootView.findViewById(R.id.rl_native_ad_container);

        // Horizontal strip with a divider decoration; its adapter is created empty here.
        gameRecycler = rootView.findViewById(R.id.rv_app_game);
        gameLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        gameRecycler.setLayoutManager(gameLayoutManager);
        gameRecycler.addItemDecoration(new DividerVerticalLeft(15.0f));
        gameAdapter = new AppGameAdapter();
        gameRecycler.setAdapter(gameAdapter);

        appBar = rootView.findViewById(R.id.app_bar);
        setLauncherView = rootView.findViewById(R.id.rl_launcher_set);
        TextView setLauncherText = rootView.findViewById(R.id.tv_set_launcher);
        // The string resource is a format whose placeholder receives the app name.
        setLauncherText.setText(String.format(BpApplication.getAppContext().getString(R.string.app_list_set_launcher), BpApplication.getAppContext().getString(org.cocos2dx.lib.R.string.app_name)));
        setLauncherView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("L_APP_SEARCH", "Default_Click", Build.MANUFACTURER + ":" + Build.MODEL, 0);
                LauncherPrefs.getInstance().setDefaultLauncherClicked(true);
                // Without a launcher activity the click only logs the event and stores the clicked
                // flag.
                if (AppUtils.isNotNull(BpApplication.getLauncherActivity())) {
                    AppUtils.setDefaultLauncher(BpApplication.getLauncherActivity());
                }
            }
        });
        initLayout();
        addView(rootView);
        storeButton = rootView.findViewById(R.id.iv_search_store);
        storeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("L_APP_SEARCH", "Store_Click", null, 0);
                if (AppUtils.isNotNull(BpApplication.getLauncherActivity())) {
                    // Opens the store and then closes the drawer; both steps need a live launcher
                    // activity.
                    BpApplication.getLauncherActivity().openAppStore();
                    BpApplication.getLauncherActivity().closeAppDrawer();
                }
            }
        });

        gridContainer = rootView.findViewById(R.id.rl_app_grid);
        searchRecycler = rootView.findViewById(R.id.app_grid_rv_search);
        searchEditText = rootView.findViewById(R.id.app_grid_search_et);

        // Looked up on this FrameLayout rather than on rootView, which finds them only because
        // rootView was added above.
        adLinearLayout = findViewById(R.id.ll_ad);
        mainAdLayout = findViewById(R.id.main_ad_layout);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first change while not searching switches to the search list; later changes
                // only filter. When hideSearch clears the text, searching is still true, so this
                // does not reopen search.
                if (!searching) {
                    showSearch();
                }
                // Filtering goes through the predicate installed below; an empty query passes
                // every item.
                searchAdapter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchIcon = rootView.findViewById(R.id.app_grid_iv_search);
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon while already searching keeps search open and clears the query,
                // which through the watcher refilters to all items; otherwise it opens search and
                // focuses the box.
                boolean wasSearching = searching;
                showSearch();
                if (!wasSearching) {
                    searchEditText.requestFocus();
                } else if (searchEditText.getText() != null) {
                    searchEditText.getText().clear();
                }
            }
        });
        // Builds the search items from the manager's current list before listening for changes.
        setSearchItems(AppSettings.getAppManager().getApps());
        AppSettings.getAppManager().addAppListListener(searchAppsListener = new AppListListener() {
            @Override
            public boolean onAppsChanged(List<App> apps) {
                // The adapter is emptied first, so if setSearchItems fails the search list stays
                // empty until the next change.
                searchAdapter.clear();
                List<App> list = apps;
                // With auto refresh on, the passed list is ignored and the list is loaded
                // again.
                if (AppSettings.getInstance().isAutoRefresh()) {
                    list = AppSettings.getAppManager().loadApps(getContext(), true);
                }
                setSearchItems(list);
                return false;
            }
        });

        // Case-insensitive substring match on the item label: the query "ma" keeps "Gmail", since
        // "gmail" contains "ma".
        searchAdapter.getItemFilter().withFilterPredicate(new com.mikepenz.fastadapter.IItemAdapter.Predicate<AppItem>() {
            @Override
            public boolean filter(AppItem item, CharSequence constraint) {
                if (constraint.length() == 0) {
                    return true;
                }
                String filterPattern = constraint.toString().toLowerCase();
                if (item.label.toLowerCase().contains(filterPattern)) {
                    return true;
                }
                return false;
            }
        });
        // Created here so that setupContent can attach it to the app list; onConfigurationChanged
        // also checks it for null.
        appLayoutManager = new LinearLayoutManager(getContext());
        appLayoutManager.setOrientation(RecyclerView.VERTICAL);
        searchRecycler.setLayoutManager(new LinearLayoutManager(context));
        searchRecycler.setAdapter(searchAdapter);
        // Must run after appLayoutManager is assigned, because it attaches that manager and reads
        // it on every scroll.
        setupContent(rootView);
    }

    private void setupContent(View rootView) {
        appRecycler = rootView.findViewById(R.id.app_search_content);
        // Posted so that the height is read after the first layout pass; the value is only logged.
        appRecycler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("_recyclerView height : " + appRecycler.getHeight());
            }
        });
        letterSideBar = rootView.findViewById(R.id.app_drawer_letterbar);

        appListAdapter = new AppDrawerListAdapter(getContext());
        appListAdapter.setOnAppClickListener(new AppDrawerListAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(App app) {
                launchApp(getContext(), app);
            }

            @Override
            public boolean onAppLongClick(App app) {
                return false;
            }
        });
        letterSideBar.setOnLetterTouchListener(new LetterSideBar.OnLetterTouchListener() {
            @Override
            public void onLetterTouch(CharSequence letter, boolean touch, int index) {
                // The adapter maps the trimmed letter to the first position of its section; a
                // negative result means there is no such section, so no scroll happens.
                int indexOfFirst = appListAdapter.getPositionForLetter(letter.toString().trim());
                if (indexOfFirst >= 0) {
                    appRecycler.scrollToPosition(indexOfFirst);
                }
            }
        });
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        } else {
            setLandscapeLayout();
        }

        appRecycler.setAdapter(appListAdapter);
        appRecycler.setLayoutManager(appLayoutManager);
        appRecycler.setDrawingCacheEnabled(true);
        appRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Section labels are indexed by adapter position, so the first visible row's label
                // picks the side bar letter; labels longer than one character and positions
                // outside the label list leave the bar unchanged.
                int position = appLayoutManager.findFirstVisibleItemPosition();
                List<String> lettersList = appListAdapter.getSectionLabels();
                if (lettersList != null && position >= 0 && position < lettersList.size()) {
                    String currentLetter = lettersList.get(position);
                    if (currentLetter.length() == 1) {
                        letterSideBar.setCurrentLetter(currentLetter);
                        Logger.debug("app search letter = " + currentLetter);
                    }
                }
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: the listener removes itself on the first layout, records the width
                // and spacing, and only then registers the list listener, so drawerAppsListener
                // stays null until this point.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                gridWidth = getWidth();
                itemSpacing = ScreenUtil.dpToPx(20.0f);
                AppSettings.getAppManager().addAppListListener(drawerAppsListener = new AppListListener() {
                    @Override
                    public boolean onAppsChanged(List<App> apps) {
                        // The adapter's map is cleared before refreshAppList, which reloads groups
                        // only while the adapter reports zero items.
                        Map<String, List<App>> appMap = appListAdapter.getAppMap();
                        if (appMap != null) {
                            appMap.clear();
                        }
                        refreshAppList();
                        return false;
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A grid attached again listens again. The list's listener exists once the first layout
        // ran.
        AppSettings.getAppManager().addAppListListener(searchAppsListener);
        if (drawerAppsListener != null) {
            AppSettings.getAppManager().addAppListListener(drawerAppsListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The app loader outlives the drawer, so a detached grid stops listening to it.
        AppSettings.getAppManager().removeAppListListener(searchAppsListener);
        AppSettings.getAppManager().removeAppListListener(drawerAppsListener);
        super.onDetachedFromWindow();
    }

    /**
     * Builds one search row per non-null app, styled by the center-layout setting: centered text
     * with the icon on top, or vertically centered text with the icon at the start. Any exception,
     * a null list included, is only logged, and the static list keeps its previous value.
     */
    private void setSearchItems(List<App> all) {
        List<AppItem> allItem = new ArrayList<>();
        try {
            for (int i = 0; i < all.size(); i++) {
                App app = all.get(i);
                if (app != null) {
                    AppItem gridItem = new AppItem(app);
                    gridItem.setIconSize(getContext(), 50);
                    gridItem.setTextColor(Color.WHITE);
                    gridItem.setPaddingDp(getContext(), 8);
                    gridItem.setShowDivider(false);
                    gridItem.setTextGravity(AppSettings.getInstance().isCenterLayout() ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
                    gridItem.setIconGravity(AppSettings.getInstance().isCenterLayout() ? Gravity.TOP : Gravity.START);
                    gridItem.setOnItemClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Search is hidden first, which also clears the query, and then the
                            // app launches.
                            hideSearch();
                            launchApp(v.getContext(), app);
                        }
                    });
                    allItem.add(gridItem);
                }
            }
            searchAdapter.set(allItem);
            // Recorded only after the adapter has accepted the new items.
            apps = all;
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The launch happens first. Recording it in recent apps needs both the launcher activity and
     * its manager, and any error there is logged without undoing the launch.
     */
    private void launchApp(Context context, App app) {
        ScreenUtil.launchApp(context, app, null);
        try {
            if (AppUtils.isNotNull(BpApplication.getLauncherActivity()) && AppUtils.isNotNull(BpApplication.getLauncherActivity().getRecentAppsManager())) {
                BpApplication.getLauncherActivity().getRecentAppsManager().addRecentApp(app);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void showSearch() {
        // Logs an analytics event on each call, including repeated taps on the search icon.
        Analytics.logEvent("L_DeskTop", "App_Search_Click", AppUtils.getPackageNameSafe(BpApplication.getAppContext()), 0);
        searching = true;
        searchRecycler.setVisibility(VISIBLE);
        gridContainer.setVisibility(GONE);
    }

    public void hideSearch() {
        // The text is cleared while searching is still true, so the watcher only refilters to the
        // full list; flipping the flag first would make the watcher call showSearch and reopen
        // search.
        searchEditText.clearFocus();
        if (searchEditText.getText() != null) {
            searchEditText.getText().clear();
        }
        searching = false;
        searchRecycler.setVisibility(GONE);
        gridContainer.setVisibility(VISIBLE);
    }

    public void initLayout() {
    }

    private void setLandscapeLayout() {
    }

    private void setPortraitLayout() {
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Until some instance has stored a list through setSearchItems and the layout manager
        // exists, orientation changes only reach the superclass.
        if (apps == null || appLayoutManager == null) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fills the ad slot from two sources started together: a Google native ad, requested only when
     * none is held, and a promotion fetched from the server, shown only if no native ad is held
     * when its response arrives. A native ad that loads after the promotion replaces it, because
     * both clear the container before adding their view.
     */
    public void loadAd() {
        if (context == null) {
            return;
        }
        // When ads are not allowed, the slot is emptied and hidden and neither source is asked.
        if (!ContextUtil.canShowAd(context)) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
            return;
        }
        if (searchNativeAd == null) {
            InterstitialAdHelper.getNativeAd(context,
                    AppUtils.getString(R.string.google_native_appsearch_id),
                    new AdLoader.AdLoadListener() {
                        @Override
                        public void onAdFailedToLoad(int error) {
                            // A failed load empties and hides the slot, even if a promotion was
                            // shown there.
                            Logger.debug("google native ad load error:" + error);
                            adContainer.removeAllViews();
                            adContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
                            searchNativeAd = nativeAd;
                            adLoadTime = System.currentTimeMillis();
                            FrameLayout ad = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_google_native_ad_small_4, adContainer, false);
                            UnifiedNativeAdView adView = ad.findViewById(R.id.native_ad_view);
                            closeAdButton = ad.findViewById(R.id.iv_true_close_ad);
                            closeAdButton.setOnClickListener(v -> {
                                // Closing stores the current time and a not-show flag under fixed
                                // preference keys and hides the slot; the ad stays in
                                // searchNativeAd, so later loadAd calls request no new one.
                                Prefs.putLong(BpApplication.getAppContext(), "app_search_limit_last_time", System.currentTimeMillis());
                                Prefs.putBoolean(BpApplication.getAppContext(), "app_search_ad_is_not_show", true);
                                adContainer.setVisibility(GONE);
                            });
                            AdClickViewContainer mNativeAdContainer = ad.findViewById(R.id.rl_ad_home);
                            TextView mAdTitle = ad.findViewById(R.id.native_ad_title);
                            TextView mAdBody = ad.findViewById(R.id.native_ad_sponsored_label);
                            View mCallToAction = ad.findViewById(R.id.native_ad_call_to_action);
                            TextView mAdAction = ad.findViewById(R.id.native_ad_call_text);
                            MediaView mAdMedia = ad.findViewById(R.id.native_ad_media);
                            mAdMedia.setImageScaleType(ImageView.ScaleType.FIT_XY);

                            mAdTitle.setText(nativeAd.getHeadline());
                            mAdBody.setText(nativeAd.getBody());

                            String cta = nativeAd.getCallToAction();
                            // The call-to-action view is shown and made clickable only when the ad
                            // supplies text for it.
                            if (!TextUtils.isEmpty(cta)) {
                                mCallToAction.setVisibility(View.VISIBLE);
                                mAdAction.setText(cta);
                                mNativeAdContainer.addClickView(mCallToAction);
                            }
                            mNativeAdContainer.addClickView(mAdTitle);
                            mNativeAdContainer.addClickView(mAdBody);
                            mNativeAdContainer.addClickView(mAdMedia);


                            adView.setMediaView(mAdMedia);
                            // The container, not the button, is passed to the ad view as its
                            // call-to-action view.
                            adView.setCallToActionView(mNativeAdContainer);
                            adView.setNativeAd(nativeAd);
                            adContainer.removeAllViews();
                            adContainer.addView(ad);
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    });
        }

        new DataRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.boxUrl + "?source=1";
            }
        }.request(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("luckybox -->" + response);
                ResponseModel model = new ResponseModel();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A parse error is logged and leaves the model with whatever fields were set
                    // before the failure, so success() decides from that partial data.
                    model.code = jsonObject.getInt("code");
                    model.msg = jsonObject.getString("msg");
                    model.result = jsonObject.getString("result");
                } catch (JSONException e) {
                    Logger.error(e);
                }

                if (model.success()) {
                    Logger.debug("success");
                    Gson gson = new Gson();
                    Type type = new TypeToken<PullDownModel>() {
                    }.getType();
                    // The result field is itself JSON, mapped onto PullDownModel; a promotion is
                    // shown only with a non-empty package name.
                    PullDownModel pullDownModel = gson.fromJson(model.result, type);
                    if (pullDownModel != null && !TextUtils.isEmpty(pullDownModel.pkgName)) {
                        Logger.info("luckybox --> " + pullDownModel.pkgName);

                        // Checked again at response time, because the native ad may have loaded
                        // while the request was running.
                        if (searchNativeAd == null) {
                            FrameLayout ad = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_custom_native_ad_small1, adContainer, false);
                            AdClickViewContainer mNativeAdContainer = ad.findViewById(R.id.rl_ad_home);
                            TextView mAdTitle = ad.findViewById(R.id.native_ad_title);
                            TextView mAdBody = ad.findViewById(R.id.native_ad_sponsored_label);
                            View mCallToAction = ad.findViewById(R.id.native_ad_call_to_action);
                            TextView mAdAction = ad.findViewById(R.id.native_ad_call_text);
                            ImageView mAdMedia = ad.findViewById(R.id.native_ad_media);
                            // The thumbnail comes from recomPath, and the description falls back
                            // to a string resource when it is empty.
                            ImageLoadUtils.loadThumbnail(mAdMedia, pullDownModel.recomPath);
                            // Set the text view title and details.
                            mAdTitle.setText(pullDownModel.title);
                            if (!TextUtils.isEmpty(pullDownModel.desc)) {
                                mAdBody.setText(pullDownModel.desc);
                            } else {
                                mAdBody.setText(R.string.custom_ad_desc);
                            }

                            // The text used in the call-to-action button.
                            String cta = "Open";
                            // The label is fixed, so the call-to-action is always shown for the
                            // promotion.
                            if (!TextUtils.isEmpty(cta)) {
                                mCallToAction.setVisibility(View.VISIBLE);
                                mAdAction.setText(cta);
                                mNativeAdContainer.addClickView(mCallToAction);
                            }

                            mNativeAdContainer.addClickView(mAdTitle);
                            mNativeAdContainer.addClickView(mAdBody);
                            mNativeAdContainer.addClickView(mAdMedia);

                            // Every visible part opens the store page for the promoted package and
                            // logs that package in the click event.
                            OnClickListener onClickListener = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Analytics.logEvent("L_SEARCH", "Search_Custom_Ad_Click", "" + pullDownModel.pkgName, 0);
                                    AppUtils.openPlayStoreApp(context, pullDownModel.pkgName, "lwp_launcher_search");
                                }
                            };
                            mAdTitle.setOnClickListener(onClickListener);
                            mAdBody.setOnClickListener(onClickListener);
                            mAdMedia.setOnClickListener(onClickListener);
                            mCallToAction.setOnClickListener(onClickListener);
                            adContainer.removeAllViews();
                            adContainer.addView(ad);
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                Logger.debug("luckybox --> load data fail");
            }
        });
    }

    /**
     * Loads app groups only while the list adapter is empty; a null or empty result leaves the
     * adapter untouched, so a filled list is never replaced here.
     */
    public void refreshAppList() {
        if (appListAdapter.getItemCount() == 0) {
            Logger.debug("app drawer : data change 1");
            Map<String, List<App>> appList = AppSettings.getAppManager().loadAppGroups(getContext(), false);
            if (appList != null && !appList.isEmpty()) {
                Logger.debug("app drawer : data change 2");
                appListAdapter.setAppMap(appList, false);
                appListAdapter.notifyDataSetChanged();
                Logger.debug("app drawer : data change 3");
            }
        }
    }

    /**
     * Reads letters by position from the static apps list rather than from its own items.
     */
    public static class AppDrawerGridAdapter extends FastItemAdapter<AppItem> implements com.turingtechnologies.materialscrollbar.INameableAdapter {

        @Override
        public Character getCharacterForElement(int position) {
            // Returns '#' when no list is stored, the position is past its end, the entry is null
            // or its label is empty; otherwise it returns the label's first character, for example
            // 'C' for "Camera".
            if (apps == null || position >= apps.size() || apps.get(position) == null || apps.get(position).getLabel().length() <= 0) {
                return '#';
            }
            return Character.valueOf(apps.get(position).getLabel().charAt(0));
        }
    }

}
