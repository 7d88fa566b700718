/*
 * Lets the user pick an installed app for a quick-app slot whose index comes from the "param_name"
 * extra. The screen shows a letter-grouped app list with a side letter bar, a horizontal row of
 * recommended games, and a search field. Typing switches to a filtered result list and resetSearch
 * switches back, while isSearching tracks which view is shown. Choosing an app from either list
 * builds a QuickAppModel, hands it to BpApplication.quickAppListener, returns RESULT_OK and
 * closes. Open and close actions are broadcast on resume and destroy.
 */
package com.bp.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.core.listener.AppListListener;
import com.bp.core.settings.AppSettings;
import com.bp.core.util.AppCache;
import com.bp.core.util.AppGrouper;
import com.bp.game.GameCallback;
import com.bp.game.GameRepository;
import com.bp.launcher.adapter.AppDrawerListAdapter;
import com.bp.launcher.adapter.AppGameAdapter;
import com.bp.launcher.model.App;
import com.bp.launcher.model.RecommendGameModel;
import com.bp.launcher.viewutils.AppItem;
import com.bp.launcher.widget.DividerVerticalLeft;
import com.bp.launcher.widget.LetterSideBar;
import com.bp.model.QuickAppModel;
import com.quanotra.util.Analytics;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Logger;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.IItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.wallpaper.glittering.diamond.R;

public class AppListActivity extends LauncherBaseActivity {

    private RecyclerView appRecycler;
    private LetterSideBar letterSideBar;

    private AppDrawerListAdapter appAdapter;

    private FastItemAdapter<AppItem> searchAdapter = new FastItemAdapter<>();
    /**
     * Slot index copied into every QuickAppModel; it stays 0 when the extra is missing.
     */
    private int launchIndex;
    private UnifiedNativeAd nativeAd;
    /**
     * True while the search results replace the app list and games row. The text watcher and the
     * search button read it to decide whether to open search.
     */
    private boolean isSearching;
    private View appListContainer;
    private RelativeLayout nativeAdContainer;
    private EditText searchEditText;
    private RecyclerView searchResultList;
    private AppGameAdapter gameAdapter;
    /**
     * Kept so onDestroy can unregister the same listener instance that was added.
     */
    private AppListListener appListListener;

    private void resetSearch() {
        // Text is cleared while isSearching is still true, so the watcher fired by the clear only
        // re-filters and does not reopen search. Setting the flag first would flip the screen
        // straight back to the results.
        searchEditText.clearFocus();
        searchEditText.getText().clear();
        isSearching = false;
        searchResultList.setVisibility(View.GONE);
        nativeAdContainer.setVisibility(View.VISIBLE);
        appListContainer.setVisibility(View.VISIBLE);
    }

    private void initAppList() {
        appListContainer = findViewById(R.id.rl_app_list_container);
        appRecycler = findViewById(R.id.app_search_content);
        // Posted so the height is read after the list has been laid out.
        appRecycler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("_recyclerView height : " + appRecycler.getHeight());
            }
        });
        letterSideBar = findViewById(R.id.app_drawer_letterbar);
        appAdapter = new AppDrawerListAdapter(this);
        letterSideBar.setOnLetterTouchListener(new LetterSideBar.OnLetterTouchListener() {
            @Override
            public void onLetterTouch(CharSequence letter, boolean added, int index) {
                // A negative position means the touched letter has no section, so the list stays
                // where it is.
                int position = appAdapter.getPositionForLetter(letter.toString().trim());
                if (position >= 0) {
                    appRecycler.scrollToPosition(position);
                }
            }
        });
        appAdapter.setOnAppClickListener(new AppDrawerListAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(App app) {
                addQuickApp(app);
            }

            @Override
            public boolean onAppLongClick(App app) {
                return false;
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        appRecycler.setAdapter(appAdapter);
        appRecycler.setLayoutManager(layoutManager);
        appRecycler.setDrawingCacheEnabled(true);
        appRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Section labels are indexed by adapter position. Only one-character labels move
                // the side bar, so any other label leaves the previous letter highlighted.
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                List<String> sections = appAdapter.getSectionLabels();
                if (null != sections && firstItem >= 0 && firstItem < sections.size()) {
                    String firstLetter = sections.get(firstItem);
                    if (firstLetter.length() == 1) {
                        letterSideBar.setCurrentLetter(firstLetter);
                        Logger.debug("app search letter = " + firstLetter);
                    }
                }
            }
        });
        // The grouped list is filled once here; later app changes reach only the search adapter,
        // through appListListener.
        refreshAppList();
    }

    private void populateApps(List<App> apps) {
        // Builds one AppItem per non-null app and swaps the whole set into searchAdapter. If
        // anything throws, the error is logged and the adapter keeps whatever it held before this
        // call.
        List<AppItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < apps.size(); i++) {
                final App app = apps.get(i);
                if (app != null) {
                    AppItem item = new AppItem(app);
                    item.setIconSize(AppListActivity.this, 50);
                    item.setTextColor(Color.WHITE);
                    item.setPaddingDp(AppListActivity.this, 8);
                    item.setShowDivider(false);
                    // With center layout on, text is centered and the icon sits on top; otherwise
                    // text is centered vertically and the icon sits at the start.
                    item.setTextGravity(AppSettings.getInstance().isCenterLayout() ?
                            Gravity.CENTER : Gravity.CENTER_VERTICAL);
                    item.setIconGravity(AppSettings.getInstance().isCenterLayout() ?
                            Gravity.TOP : Gravity.START);
                    item.setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click on a search result first resets the search view, then adds
                            // the app the same way a click in the main list does.
                            resetSearch();
                            addQuickApp(app);
                        }
                    });
                    items.add(item);
                }
            }
            searchAdapter.set(items);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initGamesAndSearch() {
        nativeAdContainer = findViewById(R.id.rl_native_ad_container);
        RecyclerView gameRv = findViewById(R.id.rv_app_game);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        DividerVerticalLeft decoration = new DividerVerticalLeft(15.0F);
        gameRv.setLayoutManager(layoutManager);
        gameRv.addItemDecoration(decoration);
        gameAdapter = new AppGameAdapter();
        gameRv.setAdapter(gameAdapter);
        // The games arrive asynchronously through the callback in loadRecommendGames.
        loadRecommendGames();

        searchResultList = findViewById(R.id.app_list_rv_search);
        searchEditText = findViewById(R.id.app_list_search_et);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The first keystroke switches to the result list. Every change, deletions
                // included, re-runs the filter with the full current text.
                if (!isSearching) {
                    openSearch();
                }
                searchAdapter.filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        findViewById(R.id.app_list_iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured before openSearch, which always sets isSearching to true.
                boolean wasSearching = isSearching;
                //埋点
                openSearch();
                // A first tap focuses the field, a tap while searching clears it.
                if (!wasSearching) {
                    searchEditText.requestFocus();
                } else {
                    searchEditText.getText().clear();
                }
            }
        });

        // Seeds the search list from the app manager's current apps before subscribing to later
        // changes.
        populateApps(AppSettings.getAppManager().getApps());
        AppSettings.getAppManager().addAppListListener(appListListener = new AppListListener() {
            @Override
            public boolean onAppsChanged(List<App> apps) {
                // The old results are dropped first. With auto refresh on, the passed list is
                // ignored and a fresh one is loaded with true.
                searchAdapter.clear();
                if (AppSettings.getInstance().isAutoRefresh()) {
                    apps = AppSettings.getAppManager().loadApps(getContext(), true);//加载最新的应用列表
                }
                populateApps(apps);
                return false;
            }
        });
        searchAdapter.getItemFilter().withFilterPredicate(new IItemAdapter.Predicate<AppItem>() {
            @Override
            public boolean filter(AppItem item, CharSequence constraint) {
                // Returns true for an empty constraint, and otherwise for a case-insensitive
                // substring match on the label. For example, "ME" matches "Camera" because
                // "camera" contains "me".
                if (constraint.length() == 0) {
                    return true;
                }
                String searchString = constraint.toString().toLowerCase();
                if (item.label.toLowerCase().contains(searchString)) {
                    return true;
                }
                return false;
            }
        });
        LinearLayoutManager llManager = new LinearLayoutManager(this);
        searchResultList.setLayoutManager(llManager);
        searchResultList.setAdapter(searchAdapter);
    }

    private void addQuickApp(App app) {
        //埋点
        Analytics.logEvent("L_Notification", "APP add click", app._packageName, 0L);
        //发送消息
        QuickAppModel quickApp = new QuickAppModel();
        quickApp.pkgName = app._packageName;
        quickApp.app = app;
        // launchIndex from the launching intent travels with the chosen app.
        quickApp.index = launchIndex;
        // The selection is delivered synchronously, before the result is set and the screen
        // closes.
        BpApplication.quickAppListener.onQuickAppSelected(quickApp);
        //关闭
        setResult(Activity.RESULT_OK, getIntent());
        closeActivity();
    }

    private void openSearch() {
        // Every call logs a search event, including the first keystroke after each reset and every
        // tap on the search button.
        Analytics.logEvent("L_DeskTop", "App_Search_Click", AppUtils.getPackageNameSafe(BpApplication.getApp()), 0L);
        isSearching = true;
        searchResultList.setVisibility(View.VISIBLE);
        nativeAdContainer.setVisibility(View.GONE);
        appListContainer.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("param_name")) {
            launchIndex = bundle.getInt("param_name");
        }
        setStatusBarColor(R.color.darkTransparent, false);
        setContentView(R.layout.activity_app_list);
        // initGamesAndSearch finds the ad container and the search views, and initAppList finds
        // the list container. openSearch and resetSearch touch all three views, so both methods
        // must have run before either is called.
        initGamesAndSearch();
        initAppList();
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The app loader outlives the picker, so a closed picker stops listening to it.
        AppSettings.getAppManager().removeAppListListener(appListListener);
        Intent intent = new Intent();
        // Sent once, when this instance is destroyed.
        intent.setAction("action_quick_app_list_close");
        sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning from another screen announces the list as open again.
        Intent intent = new Intent();
        intent.setAction("action_quick_app_list_open");
        sendBroadcast(intent);
    }

    public void loadRecommendGames() {
        GameRepository.getInstance().loadRecommendGames(new GameCallback<RecommendGameModel>() {
            @Override
            public void onSuccess(List<RecommendGameModel> items) {
                // On success the games fill the row and the ad container is made visible; on
                // failure nothing changes.
                gameAdapter.setData(items);
                nativeAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public void refreshAppList() {
        // Groups the loaded apps by letter and clears the app cache. If grouping returns null, the
        // load is retried once; a second null leaves the adapter untouched.
        Map<String, List<App>> sectionsMap = AppGrouper.groupByLetter(AppSettings.getAppManager().loadApps(getContext(), false));
        AppCache.getInstance().clear();
        if (null == sectionsMap) {
            //如果为空，则要重新重新加载下 apps
            sectionsMap = AppGrouper.groupByLetter(AppSettings.getAppManager().loadApps(getContext(), false));
        }
        if (null == sectionsMap) return;
        // The whole section map replaces the adapter's data, followed by a full redraw.
        appAdapter.setAppMap(sectionsMap, false);
        appAdapter.notifyDataSetChanged();
    }
}
