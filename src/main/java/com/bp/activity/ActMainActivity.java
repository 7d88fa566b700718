/*
 * Shows wallpapers in a horizontally snapping banner over a Cocos2d-x surface and lets the user
 * unlock, apply or share the selected one. WallpaperLoader delivers a cached list and then a
 * remote list to onLoadWallpaperData. That method rebuilds the shared wallpapers list and gives
 * each live entry a DownloadTask, which reports back through DownloadTaskListener. The surface
 * confirms each loaded file with a "load_sence" broadcast, and onReplaceEnd then clears the
 * loading cover and starts a queued download. Page selection sets currentIndex, which other code
 * reads through getCurrentModel. Applying ends in onApplyFinished, which shows a loaded
 * interstitial before the success feedback.
 */
package com.bp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.frame.mvp.AutoDisposeHelper;
import lib.mvp.base.BaseView;
import com.bp.base.BaseObserver;

import com.bp.BpApplication;
import com.bp.activity.adapter.ClassifyAdapter;
import com.bp.activity.adapter.ResPreAdapter;
import com.bp.ads.AdAppOpenManager;
import com.bp.ads.AdLoader;
import com.bp.ads.AdStringHelper;
import com.bp.ads.InterstitialAdHelper;
import com.bp.network.ApiRequest;
import com.bp.network.ClassifyRequest;
import com.bp.network.ExitRecommendRequest;
import com.bp.network.ImageDownloader;
import com.bp.network.VersionCheckRequest;
import com.bp.coc.extra.CustomCocos2dxLayerActivity;
import com.bp.coc.extra.NativeCallbackCenter;
import com.bp.core.settings.AppSettings;
import com.bp.engine.util.LauncherPrefs;
import com.bp.http.client.request.ResponseCallback;
import com.bp.core.base.app.AppContext;
import com.bp.http.client.core.RequestHandle;
import com.bp.core.wallpaper.store.WallpaperStore;
import com.bp.data.WallpaperLoader;
import com.bp.event.WallpaperChangedEvent;
import com.bp.listener.PopMarkListener;
import com.bp.listener.UnlockCallback;
import com.bp.model.ClassifyModel;
import com.bp.model.RecommendModel;
import com.bp.launcher.activity.LuckyBoxActivity;
import com.bp.launcher.model.ResponseModel;
import com.bp.model.ThemeBean;
import com.bp.model.WallpaperModel;
import com.bp.module.feedback.FeedBackActivity;
import com.bp.module.main.StaticWallpaperSetActivity;
import com.bp.module.main.widget.WallpaperLayoutManager;
import com.bp.module.themestore.MoreAppActivity;
import com.bp.module.themestore.ThemeDetailActivity;
import com.bp.module.themestore.data.ThemeRepository;
import com.quanotra.util.ActivityUtil;
import com.quanotra.util.Analytics;
import com.quanotra.util.AppUtils;
import com.quanotra.util.ContextUtil;
import com.quanotra.util.DensityUtil;
import com.quanotra.util.Logger;
import com.quanotra.util.Prefs;
import com.quanotra.util.ToastUtils;
import com.quanotra.util.WallpaperHelper;
import com.quanotra.util.WallpaperPreviewLauncher;
import com.bp.util.vip.DeviceCheck;
import com.bp.util.push.PushHelper;
import com.bp.widget.BannerDecoration;
import com.bp.widget.ExitRecomDialog;
import com.bp.widget.MoreContainer;
import com.bp.widget.PageSnapHelper;
import com.bp.widget.PopMark;
import com.bp.widget.PopVersionUpdate;
import com.bp.widget.SnapHelper;
import com.bp.widget.VerticalListItemDecoration;
import com.bp.widget.YFloatingButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chengang.library.TickView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the controls registered with this listener arrive in onClick, switched on view id. Of
 * the BaseView methods implemented here, only getContext and bindAutoDispose do any work.
 */
public class ActMainActivity extends com.bp.coc.extra.CustomCocos2dxLayerActivity implements View.OnClickListener, BaseView {

    /**
     * Set by the static initializer below. onStartCreateView reads it before building anything;
     * when the library failed to load, it shows a toast and throws, so the screen never starts
     * without the native engine.
     */
    private static boolean nativeLoaded = false;
    static {
        // The load failure is caught here rather than left to fail class initialization. The class
        // still loads, and the error is reported from onStartCreateView instead.
        try {
            System.loadLibrary("cocos2dcpp");
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            nativeLoaded = false;
        }
    }

    /**
     * The same list instance is handed to ResPreAdapter in initBannerRecycler, so it must only be
     * changed in place, followed by an adapter notify. Its positions are the banner's adapter
     * positions, native ad entries (type 1) included.
     */
    private List<WallpaperModel> wallpapers = new ArrayList<>();
    /**
     * Replaced only by a non-empty classify response, and pushed into the side panel only while
     * classifyShowing is true.
     */
    private List<ClassifyModel> classifyList = new ArrayList<>();
    /**
     * Holds downloads waiting their turn. onLoadWallpaperData cancels and refills it, and
     * onReplaceEnd starts from its head after each surface load. onDestroy cancels everything and
     * sets it to null, which is why other code checks it for null.
     */
    private ArrayList<DownloadTask> taskQueue = new ArrayList<>();

    /**
     * Created along with the activity on the main thread, so the delayed runnables posted here run
     * on the main thread.
     */
    private Handler uiHandler = new Handler();
    private PopMark popMark;
    /**
     * Set once the pop mark reports it is shown, after which showPopMark does nothing for the rest
     * of this activity instance.
     */
    private boolean popMarkShown = false;

    /**
     * Loaded in onStartCreateView and reloaded each time it closes. onApplyFinished shows it only
     * when it is loaded and the user is not VIP.
     */
    private InterstitialAd interstitialAd;

    private RecyclerView bannerRecycler;
    TextView progressText;
    private TextView successText;
    ProgressBar progressBar;
    private ImageView bannerIcon, faqButton;
    private ImageView loadingIcon, redDotView;
    private TextView lockText;
    private TextView moreButton = null;
    private RelativeLayout applyLayout, unlockLayout, contentLayout, loadingLayout;
    RelativeLayout progressLayout;
    private LinearLayout vipUnlockLayout;
    private FrameLayout loadingContainer, rewardAdContainer;
    private View lockView, blackBackgroundView, successView;
    private TickView successTick;
    private CircleImageView typeImage;
    private MoreContainer moreContainer;
    /**
     * Kept so onPause can dismiss it, and so onBackPressed can ignore a back press while it is
     * showing.
     */
    private ExitRecomDialog exitDialog;
    private boolean showSettingEntry = true;


    private YFloatingButton floatingButton;
    /**
     * Created in initBannerRecycler inside the post from onStartCreateView, so it is null until
     * that post runs. onLoadWallpaperData only reaches it inside its try block.
     */
    private ResPreAdapter bannerAdapter;
    private LinearLayoutManager bannerLayoutManager;
    private ClassifyAdapter classifyAdapter;
    private AnimationDrawable loadingAnimation;
    private ProgressDialog loadingDialog;
    /**
     * Hosts the Cocos2d-x GL surface that is returned to the base class. Downloaded live
     * wallpapers are shown on it through applyWallpaperFile, and it is paused and resumed with the
     * activity.
     */
    private WallpaperLayoutManager surfaceLayout;
    private RecyclerView classifyRecycler;
    private ViewGroup bannerContainer;


    /**
     * Half of the item width computed in initBannerLayout. The first-launch hint scrolls the
     * banner by this many pixels.
     */
    private int halfItemWidth;
    /**
     * Measured in the post from onStartCreateView, after layout, so they hold real sizes rather
     * than 0.
     */
    private int contentWidth, contentHeight;
    /**
     * Armed only when a cached list with at least two entries arrives. Any touch on the banner
     * clears it, which stops the first-launch hint from starting.
     */
    private boolean autoScrollPending;

    /**
     * Timestamp of the last classify request. loadClassifyList uses it to allow one request per
     * 300000 ms (5 minutes).
     */
    private long lastRequestTime;
    private AlphaAnimation fadeInAnimation;

    private RewardUnlockManager rewardManager;
    private boolean classifyShowing;
    /**
     * Download path of the selected live wallpaper. onReplaceEnd acts only when the path the
     * surface reports equals this one, so loads finishing for other pages are ignored.
     */
    private String currentPath;
    /**
     * A shared instance from getInstance. This activity attaches its listener in
     * onStartCreateView, then detaches it and drops the reference in onDestroy, so code that uses
     * it checks for null.
     */
    private WallpaperLoader wallpaperLoader;

    /**
     * Saved when the system preview opens. onActivityResult uses them to check that the wallpaper
     * service is active and to record this path as applied.
     */
    private String applyPath;
    private String applyTarget;
    private boolean replaceDone;
    private UnlockListener unlockListener;

    /**
     * Filled by the loadExitRecommend callbacks. onBackPressed offers the exit dialog only when
     * the list is non-empty and both bitmaps have arrived.
     */
    private List<RecommendModel> recommendList;
    private Bitmap recommendIconBitmap, recommendPreviewBitmap;

    private boolean recommendShowing;

    private BroadcastReceiver loadSceneReceiver;
    /**
     * Banner position of the selected page. It is set in onPageSelect and, for a cached list, from
     * the start position. getCurrentModel returns null when it falls outside the list.
     */
    int currentIndex = 0;
    /**
     * Index before the last selection. Together with currentShowPath, it tells onWallpaperSelected
     * that the same live page is back and already on the surface, so no download is restarted.
     */
    private int previousIndex = 0;
    /**
     * The path the surface last reported through a load_sence broadcast with code 101.
     */
    private String currentShowPath;
    /**
     * True while a live page is selected. resetForScroll clears it when a scroll begins, so a load
     * that finishes mid-scroll does not uncover the surface in onReplaceEnd.
     */
    private boolean showingDynamic = true;
    /**
     * Used only to delay the pop mark by 3 s after creation.
     */
    private Handler delayHandler = new Handler();

    /**
     * paramPkgName comes from the launching intent or a type-103 push. lastPkgName is the page
     * shown at the last pause, restored only within 10 minutes. findStartPosition prefers
     * paramPkgName.
     */
    private String paramPkgName, lastPkgName;
    private boolean useFirstMatch;
    /**
     * Held in a field so the runnable it posts can remove this exact listener from the view tree
     * observer.
     */
    private ViewTreeObserver.OnDrawListener scrollDrawListener;
    /**
     * True from the start of the first-launch hint scroll until the next page selection, which
     * onWallpaperSelected treats as part of the hint. It also stops several draw passes from
     * starting the scroll twice.
     */
    private boolean isAutoScrolling;
    /**
     * True only on the very first launch, because the pref is flipped to false at once. That
     * launch gets the auto-scroll hint, gets the native ad at position 3 while on page 0, and gets
     * no pop mark.
     */
    private boolean firstStart;

    /**
     * Last known banner position of a native ad page, starting at 4 until an ad page is selected.
     * onPageSelect uses it to restore the ad's cover when the selection lands next to it.
     */
    private int nativeAdPosition = 4;
    /**
     * Read from the intent's "fromLauncher" extra. When true, the version check, the exit
     * recommendation on back and the theme page after apply are skipped. It is also passed on to
     * MoreAppActivity and StaticWallpaperSetActivity.
     */
    private boolean fromLauncher = false;
    private boolean popMarkEnabled = true;
    /**
     * These flags take remote config values only after a successful fetch and keep the defaults
     * shown until then. The two native ad flags are also written to prefs.
     */
    private boolean showForbidToast = false;
    private boolean firstResume = true;
    private boolean showBilling = false;
    private boolean showListNativeAds = false;
    private boolean showLuckyboxNativeAds = true;

    @Override
    protected int getLayoutId() {
        return R.layout.w_activity_main_noemoji;
    }

    @Override
    protected int getCocos2dxEditTextId() {
        return 0;
    }

    @Override
    protected int getCocos2dxGLSurfaceViewId() {
        return 0;
    }

    /**
     * Reads surfaceLayout, which initViews binds during onStartCreateView.
     */
    @Override
    protected Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView() {
        return surfaceLayout.getCocos2dxGLSurfaceView();
    }

    @Override
    protected void onStartCreateView(Bundle savedInstanceState) {
        // Checked before super, so no view or engine is created without the library. The thrown
        // UnsatisfiedLinkError ends creation after the toast.
        if (!nativeLoaded) {
            ToastUtils.showLongToast(R.string.lib_load_error);
            throw new UnsatisfiedLinkError("load error finish now");
        }
        super.onStartCreateView(savedInstanceState);
        Logger.info("ActMainActivity onStartCreateView !!!");

        registerLoadReceiver();
        loadInterstitialAd();
        // For VIP users initRewardAd returns early, and rewardManager stays null.
        initRewardAd();

        initViews();

        wallpaperLoader = WallpaperLoader.getInstance();
        // Cached results are posted to the main thread and, when the network is up, trigger a
        // remote load. Remote results are processed on the thread that delivers them, without
        // posting. Results arriving after finish or destroy are dropped.
        wallpaperLoader.setListener(new WallpaperLoader.LoadListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onLoaded(final List<WallpaperModel> list, final boolean isLoadCache) {
                if (!isFinishing() && !isDestroyed()) {
                    if (isLoadCache) {
                        runOnUiThread(() -> {
                            ActMainActivity.this.onLoadWallpaperData(list, true);
                            if (ContextUtil.isNetworkAvailable(getContext()) && wallpaperLoader != null) {
                                // default_type_code must be a numeric string; otherwise
                                // Integer.valueOf throws NumberFormatException inside this
                                // runnable.
                                wallpaperLoader.loadRemote(Integer.valueOf(getString(R.string.default_type_code)), getPackageName());
                            }
                        });
                    } else {
                        ActMainActivity.this.onLoadWallpaperData(list, false);
                    }
                }
            }
        });

        // Sets paramPkgName, lastPkgName and fromLauncher, which findStartPosition, the back
        // handler and the apply path read later.
        handleIntent(getIntent());

        // Posted so it runs after the first layout pass, when contentLayout has its real size.
        // initBannerRecycler must come before initBannerLayout, because initBannerLayout pads the
        // recycler that initBannerRecycler creates.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentWidth = contentLayout.getWidth();
                contentHeight = contentLayout.getHeight();
                initBannerRecycler();
                initBannerLayout();
                stopWallpaperTasks();
            }
        });

        Logger.info("ActMainActivity initView !!!");
        // Later launches schedule the pop mark 3 s after creation. It shows only if more than
        // getPopMarkInterval (259200000 ms) has passed since its last dismissal; a mark never
        // dismissed reads as time 0 and so qualifies.
        firstStart = Prefs.getBoolean(this, "wallpaper_first_start", true);
        if (firstStart) {
            Prefs.putBoolean(this, "wallpaper_first_start", false);
        } else {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Long popMarkDismissTime = Prefs.getLong(ActMainActivity.this, "POP_MARK_DISMISSTIME", 0L);
                    if (System.currentTimeMillis() - popMarkDismissTime > getPopMarkInterval()) {
                        showPopMark();
                    }
                }
            }, 3000L);
        }
        Logger.info("ActMainActivity FirebaseRemoteConfig !!!");
        // When BpApplication has no remote config, the flags keep their defaults for this run.
        FirebaseRemoteConfig remoteConfig = BpApplication.getRemoteConfig();
        if (remoteConfig != null) {
            // Passing the activity scopes the completion listener to it, so the callback is
            // dropped once the activity stops.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    showSettingEntry = remoteConfig.getBoolean("isShowSetting");
                    showForbidToast = remoteConfig.getBoolean("showForbidToast");
                    showBilling = remoteConfig.getBoolean("showBilling");
                    showListNativeAds = remoteConfig.getBoolean("showListNativeAds");
                    showLuckyboxNativeAds = remoteConfig.getBoolean("showLuckyboxNativeAds");

                    // Persisted so the values outlive this instance. A failed fetch leaves the
                    // earlier persisted values in place.
                    Prefs.putBoolean(getContext(), "show_list_native_ads", showListNativeAds);
                    Prefs.putBoolean(getContext(), "show_luckybox_native_ads", showLuckyboxNativeAds);

                    Logger.debug("firebase remote config fetch isShowSetting is " + showSettingEntry);
                    Logger.debug("firebase remote config fetch showForbidToast is " + showForbidToast);
                    Logger.debug("firebase remote config fetch isShowBilling is " + showBilling);
                    Logger.debug("firebase remote config fetch isShowListNativeAds is " +
                            Prefs.getBoolean(getContext(), "show_list_native_ads", false));
                    Logger.debug("firebase remote config fetch isShowListNativeAds is " +
                            Prefs.getBoolean(getContext(), "show_luckybox_native_ads", true));
                } else {
                    Logger.debug("firebase remote config fetch Failed");
                }
            });
        } else {
            Logger.debug("firebase remote config is null");
        }
        Logger.info("ActMainActivity loadData !!!");
        loadClassifyList();
    }

    private void loadClassifyList() {
        // Returns early unless AppUtils.isIntervalPassed accepts 300000 ms since lastRequestTime.
        // The stamp is written before sending, so a failed request still blocks another one for
        // that window.
        if (!AppUtils.isIntervalPassed(lastRequestTime, 300000L)) {
            return;
        }

        lastRequestTime = System.currentTimeMillis();
        ApiRequest apiRequest = new ClassifyRequest();

        HashMap<String, String> params = new HashMap<>();
        params.put("type", getString(R.string.default_type_code));
        params.put("pkgName", getPackageName());
        apiRequest.setParams(params);

        apiRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.info("moredata content = " + content);
                ResponseModel responseModel = new ResponseModel();
                // A parse error is only printed, and the code check below then sees whatever
                // fields were set before the error.
                try {
                    JSONObject object = new JSONObject(content);
                    responseModel.code = object.getInt("code");
                    responseModel.msg = object.getString("msg");
                    responseModel.result = object.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only code 0 is parsed. A null or empty list keeps the previous classifyList, and
                // the adapter is refreshed only while the panel is open.
                if (responseModel.code == 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ClassifyModel>>() {
                    }.getType();
                    List<ClassifyModel> models = gson.fromJson(responseModel.result, type);
                    if (models != null && models.size() > 0) {
                        classifyList.clear();
                        classifyList.addAll(models);
                        if (classifyShowing) {
                            classifyAdapter.setItems(classifyList);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * A new intent can change the start package and fromLauncher. currentIndex is not reset, and
     * the loader is refreshed through stopWallpaperTasks.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        stopWallpaperTasks();
    }

    @Override
    public void onEngineInitialized() {

    }

    /**
     * Rebuilds wallpapers from result. It drops native-ad and duplicate entries, creates download
     * tasks for live types 1 and 3 and queues those not yet done. It then refreshes the banner and
     * starts the selected page's download. Cached data also picks the start page and arms the
     * first-launch hint; remote data is saved to disk.
     */
    private void onLoadWallpaperData(List<WallpaperModel> result, boolean isCache) {
        Logger.info("ActMainActivity onLoadWallpaperData start!!!");
        // Stops here when the load arrives after onDestroy has nulled taskQueue, or when there is
        // no result; the banner is left unchanged then.
        if (wallpapers == null || taskQueue == null || result == null) {
            Logger.error((wallpapers == null ? "wallpaperDatas == null" : "")
                    + (taskQueue == null ? "taskQueue == null" : "")
                    + (result == null ? "result == null" : ""));
            return;
        }
        // Every pending task is cancelled before rebuilding, so a remote result fully replaces the
        // cached one, including its queue.
        wallpapers.clear();
        for (DownloadTask task : taskQueue) {
            task.cancel();
        }
        taskQueue.clear();
        // Taken right after the clear, so it is 0, and each task's index is the entry's position i
        // in result.
        int offset = wallpapers.size();

        for (int i = 0; i < result.size(); i++){
            // A failure on one entry is logged and the loop moves on, so one bad entry does not
            // drop the rest.
            try {
                WallpaperModel model = result.get(i);
                // Native-ad entries (type 1) and duplicates are dropped; skipped entries still
                // consume an index.
                if(wallpapers.contains(model) || model.type == 1){
                    continue;
                }
                // Type 2 is carried into type, so page selection treats these like non-wallpaper
                // pages: only type 0 shows the apply bar and icon.
                if(model.wallpaperType == 2){
                    model.type = 2;
                }
                // Only types 1 and 3 get a download task: 1 from resPath, 3 from moviePath. Tasks
                // already done are not queued again.
                if(model.wallpaperType == 1 || model.wallpaperType == 3){
                    if(model.wallpaperType == 1){
                        model.task = new DownloadTask(offset + i, model.resPath, model.wallpaperType);
                    }else if(model.wallpaperType == 3){
                        model.task = new DownloadTask(offset + i, model.moviePath, model.wallpaperType);
                    }else {
                        return;
                    }
                    // The listener keeps this model so its runnables can tell whether the model is
                    // still the selected page.
                    model.task.listener = new DownloadTaskListener(this, model);
                    // Tasks already done never enter the queue. taskQueue is null after onDestroy,
                    // hence the null check.
                    if (model.task.state != DownloadTask.STATE_DONE && taskQueue != null) {
                        taskQueue.add(model.task);
                    }
                }
                // Entries with other wallpaperType values are kept without a task.
                wallpapers.add(model);
            }catch (Exception e){
                Logger.error(e);
                continue;
            }
        }

        // For remote data, wallpaperType 2 and type 1 entries are taken out, and the last one
        // found is appended, making it the final page. The list is then written as JSON to
        // wallpapers/local_data_json.txt under BpApplication.rootPath.
        if (!isCache) {
            Iterator<WallpaperModel> it = wallpapers.iterator();
            WallpaperModel localModel = null;
            while (it.hasNext()) {
                WallpaperModel model = it.next();
                if ((model.wallpaperType == 2 || model.type == 1)) {
                    it.remove();
                    localModel = model;
                }
            }
            if (localModel != null) {
                wallpapers.add(localModel);
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<WallpaperModel>>() {
            }.getType();
            String json = gson.toJson(wallpapers, type);
            String dataPath = BpApplication.rootPath + File.separator + "wallpapers" + File.separator + "local_data_json.txt";
            AppUtils.writeStringToFile(json, dataPath);
        } else {
            removeAdItems();
        }

        // Example: a cached list of 5 arms the hint, while a remote list or a single cached entry
        // disarms it.
        if (wallpapers.size() >= 2 && isCache) {
            autoScrollPending = true;
        } else {
            autoScrollPending = false;
        }
        try {
            bannerAdapter.notifyDataSetChanged();
            // Only a cached load picks the start page; a later remote load keeps the current
            // selection index.
            if (isCache) {
                int pos = findStartPosition();
                currentIndex = pos;
                bannerRecycler.scrollToPosition(pos);
                // Returning false leaves the touch to the RecyclerView. The listener only cancels
                // the hint on any touch.
                bannerRecycler.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        autoScrollPending = false;
                        isAutoScrolling = false;
                        return false;
                    }
                });
            }

            // First-launch hint: on a draw pass, if still on page 0 and armed, it waits 500 ms,
            // removes the listener, then scrolls halfItemWidth pixels over 500 ms. Draw passes
            // before the removal may post several runnables, but isAutoScrolling lets only the
            // first one scroll and load the native ad.
            if (firstStart && currentIndex == 0 && autoScrollPending) {
                scrollDrawListener = new ViewTreeObserver.OnDrawListener() {
                    @Override
                    public void onDraw() {
                        if (currentIndex == 0 && autoScrollPending) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bannerRecycler.getViewTreeObserver().removeOnDrawListener(scrollDrawListener);
                                    if (!isAutoScrolling) {
                                        isAutoScrolling = true;
                                        bannerRecycler.smoothScrollBy(halfItemWidth, 0, new LinearInterpolator(), 500);
                                        loadNativeAd();
                                    }
                                }
                            }, 500);
                        }
                    }
                };
                bannerRecycler.getViewTreeObserver().addOnDrawListener(scrollDrawListener);
            } else {
                // Outside the hint path the native ad is requested at once; on the hint path it is
                // requested when the hint scroll starts.
                loadNativeAd();
            }
            // The selected live page starts downloading right away behind the loading cover.
            // currentPath is set so onReplaceEnd can recognise its load.
            if (wallpapers != null && wallpapers.size() > currentIndex) {
                if (wallpapers.get(currentIndex).wallpaperType == 1 || wallpapers.get(currentIndex).wallpaperType == 3) {
                    loadingContainer.setVisibility(View.VISIBLE);
                    currentPath = wallpapers.get(currentIndex).task.getPath();
                    wallpapers.get(currentIndex).task.start();
                }
            }

            if (wallpapers.get(currentIndex).wallpaperType == 0) {
                progressLayout.setVisibility(View.GONE);
                updateUnlockView(wallpapers.get(currentIndex));
            }
            // Applies, for the page shown at load, the same icon and lock text that onPageSelect
            // sets.
            if (wallpapers.get(currentIndex).type == 0) {
                if (wallpapers.get(currentIndex).wallpaperType == 0) {
                    bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_picicon));
                    lockText.setText(R.string.video_to_unlock_wallpaper);
                } else {
                    bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_move_picicon));
                    lockText.setText(R.string.video_to_unlock_live_wallpaper);
                }
                bannerIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.info("ActMainActivity onLoadWallpaperData end!!!");
    }

    @Override
    protected void onFinishedCreateView(Bundle savedInstanceState) {
        super.onFinishedCreateView(savedInstanceState);
        // Registers with NativeCallbackCenter, which finish releases. The EventBus registration is
        // guarded because registering the same subscriber twice throws.
        NativeCallbackCenter.setListener(this);
        Logger.info("ActMainActivity onFinishedCreateView !!!");
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showData(Object object) {

    }

    @Override
    public void showMessage(String object) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onApiError(ApiException object) {

    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDisposeHelper.bind(this);
    }

    private void onWallpaperSelected() {

        floatingButton.show();
        // The first selection after the hint scroll belongs to the hint. The flag is cleared, page
        // 1 scrolls back to 0 after 300 ms, and nothing is loaded for this selection.
        if (isAutoScrolling) {
            isAutoScrolling = false;
            if (currentIndex == 1) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerRecycler.smoothScrollToPosition(0);
                    }
                }, 300L);
            }
            return;
        }
        // Relies on currentIndex being inside wallpapers; onPageSelect only calls this after
        // wrapping the position by the list size.
        WallpaperModel data = wallpapers.get(currentIndex);

        Logger.info("WallpaperManager : " + data.id + "::" + data.unLock);
        Logger.info("WallpaperSelect : index = " + currentIndex + " wallpapertype = " + data.wallpaperType);
        Logger.debug("wallpaper pkgname = " + data.pkgName);

        if (data.wallpaperType == 1 || data.wallpaperType == 3) {
            Logger.info("WallpaperSelect : show dynamic ");
            showingDynamic = true;
            String tempPath = data.task.getPath();
            currentPath = tempPath;

            // Returning to the same page whose file the surface already reports (currentShowPath)
            // only uncovers the surface. Otherwise the loading cover is shown and the task
            // started, and completion arrives through DownloadTaskListener and
            // ApplyWallpaperRunnable.
            if (previousIndex == currentIndex && tempPath.equals(currentShowPath)) {
                Logger.info("WallpaperSelect : show dynamic 1");
                updateUnlockView(data);
                setLayoutEnabled(true);
                return;
            } else {
                Logger.info("WallpaperSelect : show dynamic 2");
                loadingContainer.setVisibility(View.VISIBLE);
                updateUnlockView(data);
                data.task.start();
                return;
            }
        }

        // Static pages do not use the GL surface, so it is hidden and paused.
        setLayoutEnabled(false);
        surfaceLayout.pauseWallpaper();
        updateUnlockView(data);
    }

    /**
     * Runs when a page scroll begins. It clears showingDynamic, hides the surface and every
     * overlay, and zeroes the progress, leaving onPageSelect to rebuild them for the new page.
     */
    private void resetForScroll() {
        showingDynamic = false;
        setLayoutEnabled(false);
        progressLayout.setVisibility(View.GONE);
        rewardAdContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        bannerIcon.setVisibility(View.GONE);
        floatingButton.hide();
        resetProgress();
    }

    private void onIndexChanged() {
    }

    private void openFeedback() {
        Analytics.logEvent("LWP_MainPage", "Help_Click", null, 0);
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    private void openMore(int from) { // from = 0 //顶部的more。 from=1//最后一页的more。
        Analytics.logEvent("LWP_MainPage", "More_Click", null, from);
        Intent intent = new Intent(this, MoreAppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLauncher", fromLauncher);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    private void handleIntent(Intent intent) {
        // Push extras are read first, so a "param_name" extra, when present, overrides a package
        // supplied by a push.
        handlePushIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("param_name"))
                paramPkgName = bundle.getString("param_name", "");
        }
        if (bundle != null && bundle.containsKey("fcm_wallpaper")) {
            boolean isFCMWallpaperMsg = bundle.getBoolean("fcm_wallpaper");
            if (isFCMWallpaperMsg) {
                Analytics.logEvent("Firebase_msg", "fcm_wallpaper_click", paramPkgName, 0);
            }
        }

        if (bundle != null && bundle.containsKey("fromLauncher")) {
            fromLauncher = bundle.getBoolean("fromLauncher", false);
        }

        // lastPkgName is restored only if the screen was paused less than 600000 ms (10 minutes)
        // ago, and onPause writes both prefs. A pause 9 minutes ago restores the page; one 11
        // minutes ago does not.
        long lastDestroyTime = Prefs.getLong(this, "wallpaper_list_destroy_time", 0L);
        if (System.currentTimeMillis() - lastDestroyTime < 10 * 60 * 1000) {
            lastPkgName = Prefs.getString(this, "wallpaper_list_last_position", "");
        }
        // Each intent not coming from the launcher schedules a version check 1 s later.
        if (!fromLauncher) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActMainActivity.this.checkVersion();
                }
            }, 1000);
        }
    }

    private void registerLoadReceiver() {
        // Created once and kept until onDestroy unregisters it. Code 100 marks the start of a
        // surface load, and code 101 marks its end, with the loaded path in the "data" extra.
        if (loadSceneReceiver == null) {
            loadSceneReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int code = intent.getIntExtra("code", 0);
                    if (code == 100) {
                        onReplaceStart();
                    } else if (code == 101) {
                        String path = intent.getStringExtra("data");
                        onReplaceEnd(path);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("load_sence");
        registerReceiver(loadSceneReceiver, filter);
    }

    public void onReplaceStart() {

    }

    public void onReplaceEnd(final String path) {
        // Stored for every report, even when the rest is skipped, so onWallpaperSelected can later
        // recognise a page already on the surface.
        currentShowPath = path;
        Logger.debug("onReplaceEnd: currentshowpath = " + currentShowPath);
        Logger.debug("onReplaceEnd: currentPath = " + currentPath);
        // Acts only for the selected live page. A report for another path, or one arriving while
        // scrolling, only updates currentShowPath.
        if (showingDynamic && path.equals(currentPath)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (uiHandler != null) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                replaceDone = true;
                                loadingContainer.setVisibility(View.GONE);
                                updateUnlockView(getCurrentModel());
                                setLayoutEnabled(true);
                                // Advances the download chain by one. The head task is taken; if
                                // its lwp folder under saveDir equals currentShowPath, it is
                                // dropped and the next one is taken instead. At most one task
                                // starts per surface load.
                                if (taskQueue != null && taskQueue.size() > 0) {
                                    DownloadTask task = taskQueue.remove(0);
                                    if (currentShowPath.equals(task.saveDir + File.separator + "lwp" + File.separator)) {
                                        task = null;
                                    }
                                    if (task == null && taskQueue.size() > 0) {
                                        task = taskQueue.remove(0);
                                    }
                                    if (task != null)
                                        task.start();
                                }
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    /**
     * VIP users never get the banner container shown; hiding always applies.
     */
    private void setAdContainerVisible(boolean visible) {
        if (visible) {
            if (DeviceCheck.isVip())
                return;
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void initBannerLayout() {
        // item width follows the content height at a 16:9 ratio
        int itemWidth = (int) Math.rint(contentHeight / 1.7777777910232544);
        Logger.info("bannerview content\u00a0width = " + contentWidth + " height = " + contentHeight + " itemWidth = " + itemWidth);
        // Example: contentHeight 1600 gives itemWidth rint(1600 / 1.7778) = 900. With contentWidth
        // 1080, each side margin is 90, and halfItemWidth becomes 450.
        int leftRightMargin = (int) ((contentWidth - itemWidth) / 2f);
        Logger.info("bannerview leftRightMargin = " + leftRightMargin);

        // The surface and the overlays share this margin so they line up with the centred banner
        // item.
        surfaceLayout.setPadding(leftRightMargin, 0, leftRightMargin, 0);
        rewardAdContainer.setPadding(leftRightMargin, 0, leftRightMargin, 0);
        loadingContainer.setPadding(leftRightMargin, 0, leftRightMargin, 0);
        bannerIcon.setPadding(leftRightMargin + 28, 28, 0, 0);
        halfItemWidth = itemWidth / 2;

        // The recycler's side padding is the margin less 9 dp, the same 9 that initBannerRecycler
        // hands to BannerDecoration.
        bannerRecycler.setPadding(leftRightMargin - DensityUtil.dpToPx(9f), 0, leftRightMargin - DensityUtil.dpToPx(9f), 0);
        // lockText and lockView exist only once this runs in the post from onStartCreateView; page
        // selection writes to lockText.
        View lockLayout = LayoutInflater.from(this).inflate(R.layout.w_lock_layout, rewardAdContainer, false);
        lockText = lockLayout.findViewById(R.id.tv_lock);
        lockView = lockLayout.findViewById(R.id.iv_lock);
        lockView.setOnClickListener(this);
        rewardAdContainer.addView(lockLayout);

        View loadLayout = LayoutInflater.from(this).inflate(R.layout.w_load_layout, loadingContainer, false);
        loadingIcon = loadLayout.findViewById(R.id.iv_loading);
        loadingContainer.addView(loadLayout);
        // The loading animation starts once and keeps running; only loadingContainer's visibility
        // decides whether it is seen.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.iv_loading_anim);
        loadingIcon.setBackground(loadingAnimation);
        loadingAnimation.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The time and package saved here are what handleIntent reads back for the 10-minute
        // restore. An empty package is saved when nothing is selected.
        Prefs.putLong(this, "wallpaper_list_destroy_time", System.currentTimeMillis());

        WallpaperModel model = getCurrentModel();
        Prefs.putString(this, "wallpaper_list_last_position", model != null ? model.pkgName : "");
        Logger.info("ActMainActivity onPause !!!");
        if (popMark != null) {
            popMark.dismiss();
        }

        if (exitDialog != null && exitDialog.isShow()) {
            exitDialog.dismiss();
        }

        // The surface is paused with the activity and resumed again in onResume.
        surfaceLayout.pauseWallpaper();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("ActMainActivity onResume !!!");
        if (firstResume) {
            firstResume = false;
        }
        // The banner container is hidden on every resume and shown again only if updateUnlockView
        // finds an unlocked type-0 page. Unlock or VIP changes made on other screens therefore
        // take effect here.
        setAdContainerVisible(false);
        if (DeviceCheck.isVip()) {
            floatingButton.setVisibility(View.GONE);
        }
        if (wallpapers != null && wallpapers.size() > currentIndex) {
            updateUnlockView(wallpapers.get(currentIndex));
        }
        surfaceLayout.resumeWallpaper();
    }

    /**
     * Switches the bottom controls by the level from AppUtils.getUnlockLevel. A level other than
     * 0, 1 or 2 leaves the views as they are.
     */
    private void updateUnlockView(WallpaperModel data) {
        int level = AppUtils.getUnlockLevel(data);
        Logger.info("view level = " + level);
        switch (level) {
            case 1: //可以点击unlock
                applyLayout.setVisibility(View.GONE);
                rewardAdContainer.setVisibility(View.VISIBLE);

                unlockLayout.setVisibility(View.VISIBLE);
                vipUnlockLayout.setVisibility(View.GONE);

                setAdContainerVisible(false);
                break;
            case 0: // 可以点击apply
                // Only type-0 pages show the apply button and banner ad; for other types
                // applyLayout is left as it was.
                if (data.type == 0) {
                    applyLayout.setVisibility(View.VISIBLE);
                    setAdContainerVisible(true);
                } else {
                    setAdContainerVisible(false);
                }
                vipUnlockLayout.setVisibility(View.GONE);
                rewardAdContainer.setVisibility(View.GONE);
                unlockLayout.setVisibility(View.GONE);
                break;
            case 2://显示VIP锁
                applyLayout.setVisibility(View.GONE);
                rewardAdContainer.setVisibility(View.GONE);
                unlockLayout.setVisibility(View.GONE);
                vipUnlockLayout.setVisibility(View.VISIBLE);
                setAdContainerVisible(false);
                break;
        }
    }

    /**
     * Sends the package with a fixed version code and name. A successful response whose result has
     * hasNew true opens PopVersionUpdate on the main thread. JSON errors are only logged.
     */
    private RequestHandle checkVersion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName", getPackageName());
        params.put("versionCode", "201915");
        params.put("versionName", "2.4.4");
        ApiRequest request = new VersionCheckRequest();
        request.setParams(params);
        return request.send(new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.info("content = " + content);
                ResponseModel response = new ResponseModel();
                try {
                    JSONObject object = new JSONObject(content);
                    response.code = object.getInt("code");
                    response.msg = object.getString("msg");
                    response.result = object.getString("result");
                    if (response.success()) {
                        JSONObject result = new JSONObject(response.result);
                        boolean hasNew = result.getBoolean("hasNew");
                        if (hasNew) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PopVersionUpdate popVersionUpdate = new PopVersionUpdate(ActMainActivity.this);
                                    popVersionUpdate.showPopWindow(getWallpaperView());
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onFailure() {
                Logger.info("check version error!!!");
            }
        });
    }

    /**
     * Static wallpapers go through StaticWallpaperSetActivity with request code 100. Live ones
     * open the system preview, whose result returns under WallpaperPreviewLauncher.REQUEST_CODE.
     * Both paths end in onActivityResult.
     */
    public void applyWallpaper(WallpaperModel data) {
        if(data == null){
            return;
        }
        Log.i("setWallpaper  : ", data.guidePath + ":" + data.resPath);
        // isFirstUnLock, set by onUnlockSuccess, is cleared by the first apply attempt, even one
        // that stops at the checks below.
        if (data.isFirstUnLock) {
            data.isFirstUnLock = false;
        }
        // At least one of guidePath and resPath is required; without them nothing is opened and no
        // event is logged.
        if (TextUtils.isEmpty(data.guidePath) && TextUtils.isEmpty(data.resPath)) {
            return;
        }
        Analytics.logEvent("LWP_MainPage", "Apply_Click", data.pkgName, currentIndex);
        if (data.wallpaperType == 1 || data.wallpaperType == 3) {
            AdAppOpenManager.noDisplayCount++;
            // A live page is ready when its model says so and, for type 1, when the surface is
            // visible. A ready type-3 page applies even with the surface hidden, while a ready
            // type-1 page behind a hidden surface only gets the toast.
            if (!(data.hasReady() && (data.wallpaperType != 1 || surfaceLayout.getVisibility() == View.VISIBLE))) {
                Toast.makeText(this, R.string.tip_live_wallpaper_loading, Toast.LENGTH_SHORT).show();

            } else {
                // applyPath and applyTarget are saved before the preview opens, because
                // onActivityResult needs them to record the outcome.
                applyPath = currentPath;
                applyTarget = WallpaperHelper.getServiceClassName(this, data.wallpaperType);
                String currentPackage = WallpaperStore.getInstance(this).getAppliedPath(false);
                // If the preview service is already active with this path recorded as applied, the
                // preview is skipped and the apply counts as finished at once.
                if (WallpaperHelper.isPreviewActive(this, applyTarget) && TextUtils.equals(currentPackage, applyPath)) {
                    onApplyFinished();
                    return;
                }
                WallpaperHelper.openPreview(this, applyTarget, currentPath);
            }
        } else {
            Intent intent = new Intent(this, StaticWallpaperSetActivity.class);
            intent.putExtra("img_url", data.guidePath);
            intent.putExtra("fromLauncher", fromLauncher);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * A back key also calls cancel on the reward manager; returning false lets the dialog close as
     * usual. Touches outside do not close it.
     */
    private void showLoadingDialog(Context context) {
        if (isFinishing() || isDestroyed()) return;
        loadingDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.loading_video), true, true);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rewardManager.cancel();
                }
                return false;
            }
        });
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    private void dismissLoadingDialog() {
        // The field is cleared only when a dismiss happens, so a dialog that is not showing keeps
        // its reference.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void initClassifyPanel() {
        moreContainer = findViewById(R.id.rl_more);
        moreContainer.setListener(new MoreContainer.OnRightFling() {
            @Override
            public void onSlideRight() {
                hideClassifyPanel();
            }
        });
        blackBackgroundView = findViewById(R.id.bg_black_view);
        classifyRecycler = findViewById(R.id.classify_recycle);
        findViewById(R.id.classify_back).setOnClickListener(this);
        findViewById(R.id.classify_set).setOnClickListener(this);

        classifyAdapter = new ClassifyAdapter(this);
        // rows span the panel: the screen less the panel's 48 dp margin and 2 x 12 dp padding
        classifyAdapter.setItemWidth(getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(72f));
        classifyRecycler.setLayoutManager(new LinearLayoutManager(this));
        classifyRecycler.addItemDecoration(new VerticalListItemDecoration(this, 12));
        classifyRecycler.setAdapter(classifyAdapter);
        // Tapping a classify entry opens that package's store page with the "lwp_magicbox_more"
        // source.
        classifyAdapter.setListener(new ClassifyAdapter.OnPkgSelectedListener() {
            @Override
            public void onPkgSelected(String pkgName) {
                Analytics.logEvent("LWP_MorePage", "Wallpaper_Item_Click", pkgName, 0);
                AppUtils.openPlayStoreApp(ActMainActivity.this, pkgName, "lwp_magicbox_more");
            }
        });
    }

    private void initRewardAd() {
        // VIP users get no reward setup, so rewardManager stays null.
        if (DeviceCheck.isVip()) {
            return;
        }
        rewardManager = RewardUnlockManager.getInstance();
        rewardManager.init(this);

        unlockListener = new UnlockListener(this);
        // Listener slot 0 matches the rewardManager.show(0) call in onClick.
        rewardManager.addListener(0, unlockListener);
        rewardManager.loadAd();
    }

    /**
     * Holds the activity weakly because it is registered on a shared RewardUnlockManager instance
     * that would otherwise keep the activity reachable. Each callback that touches the activity
     * first checks the reference.
     */
    private static class UnlockListener implements UnlockCallback {

        private final WeakReference<ActMainActivity> activityRef;

        public UnlockListener(ActMainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        @Override
        public void onUnlockCancel() {

        }

        @Override
        public void onUnlockChanged(boolean unlock) {

        }

        @Override
        public void onUnlockError(int errorCode) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            WallpaperModel currentModel = activityRef.get().getCurrentModel();
            // Errors are logged under the same event as successes, with the error code in place of
            // the value 1 sent on success.
            Analytics.logEvent("LWP_MainPage", "Unlock_Click", currentModel != null ? currentModel.pkgName : "", errorCode);
        }


        @Override
        public void onUnlockReady() {

        }


        @Override
        public void onUnlockStart() {

        }

        @Override
        public void onUnlockSuccess() {
            Logger.info("unlockserver unlock success");
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            // Switches the page to the apply button directly, without updateUnlockView. It then
            // marks the model as just unlocked and records the unlock through the loader.
            activityRef.get().rewardAdContainer.setVisibility(View.GONE);
            activityRef.get().applyLayout.setVisibility(View.VISIBLE);
            activityRef.get().unlockLayout.setVisibility(View.GONE);

            WallpaperModel currentModel = activityRef.get().getCurrentModel();
            if (currentModel != null && activityRef.get().wallpaperLoader != null) {
                currentModel.isFirstUnLock = true;
                activityRef.get().wallpaperLoader.unlock(currentModel);
                Analytics.logEvent("LWP_MainPage", "Unlock_Click", currentModel.pkgName, 1);
            }
        }


        @Override
        public void onLoadingStart() {
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                return;
            }
            // The reward manager's loading phase is mirrored by the progress dialog shown here and
            // closed again in onLoadingStop.
            activityRef.get().showLoadingDialog(activityRef.get());
        }

        @Override
        public void onLoadingStop() {
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                return;
            }
            activityRef.get().dismissLoadingDialog();
        }
    }

    /**
     * Binds views and click targets, setting up the classify panel first. The banner ad loads into
     * bannerContainer here but stays hidden until updateUnlockView shows it for an unlocked type-0
     * page.
     */
    private void initViews() {
        initClassifyPanel();
        rewardAdContainer = findViewById(R.id.fl_reward_ad);
        loadingContainer = findViewById(R.id.fl_loading);
        contentLayout = findViewById(R.id.rl_content);
        floatingButton = findViewById(R.id.yfb);

        ImageView luckyBox = findViewById(R.id.lucky_boxy);
        applyLayout = findViewById(R.id.aplay);

        unlockLayout = findViewById(R.id.btn_unlock);
        unlockLayout.setOnClickListener(this);

        vipUnlockLayout = findViewById(R.id.btn_vip_unlock);
        vipUnlockLayout.setOnClickListener(this);

        applyLayout.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        progressLayout = findViewById(R.id.progress_display);
        progressBar = findViewById(R.id.proress);
        progressText = findViewById(R.id.proresstext);
        bannerIcon = findViewById(R.id.bannericon);
        luckyBox.setOnClickListener(this);

        surfaceLayout = findViewById(R.id.frame_surfaceview);

        typeImage = findViewById(R.id.type_image);
        typeImage.setOnClickListener(this);
        floatingButton.setOnClickListener(this);
        redDotView = findViewById(R.id.iv_red_dot);
        moreButton = findViewById(R.id.btn_more);
        loadingLayout = findViewById(R.id.wallpaper_loging);
        // A stored "sp_key_hide_more_button" pref hides the more button. The getmore click
        // listener is attached only when the button is shown.
        if (Prefs.getBoolean(BpApplication.getInstance(), "sp_key_hide_more_button", false)) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            findViewById(R.id.getmore).setOnClickListener(this);
        }

        bannerContainer = findViewById(R.id.rl_linear);
        loadBannerAd();

        // Created once and reused by onPageSelect to fade the apply bar in each time a wallpaper
        // page is selected.
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);

        Glide.with(this).load(R.drawable.icon_type).apply(RequestOptions.circleCropTransform()).into(typeImage);
        resetProgress();

        if (!fromLauncher) {
            loadExitRecommend();
        }
        successView = findViewById(R.id.rl_success);
        successTick = findViewById(R.id.tick_view_accent);
        successText = findViewById(R.id.tv_apply_success_long);
        faqButton = findViewById(R.id.faq);
        faqButton.setOnClickListener(this);
    }

    /**
     * Only the first recommendation is used. Its icon and preview bitmaps download in the
     * background, and onBackPressed shows the exit dialog only once the list and both bitmaps are
     * in place; otherwise back simply finishes.
     */
    private RequestHandle loadExitRecommend() {
        ApiRequest request = new ExitRecommendRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", getString(R.string.default_type_code));
        params.put("pkgName", getPackageName());
        request.setParams(params);
        return request.send(new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.info("Exit Recommend result:" + content);
                ResponseModel model = new ResponseModel();
                try {
                    JSONObject object = new JSONObject(content);
                    model.code = object.getInt("code");
                    model.msg = object.getString("msg");
                    model.result = object.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (model.code == 0) {
                    Logger.info("Exit Recommend result: result = " + model.result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<RecommendModel>>() {
                    }.getType();
                    recommendList = gson.fromJson(model.result, type);
                    if (recommendList != null && recommendList.size() > 0) {
                        // Each bitmap is stored when its own download completes, so a back press
                        // before both arrive finishes the activity instead.
                        ImageDownloader.download(BpApplication.getInstance(), recommendList.get(0).iconPath, new ImageDownloader.ImageDownloadListener() {
                            @Override
                            public void onImageDownload(Bitmap bitmap) {
                                recommendIconBitmap = bitmap;
                            }
                        });
                        ImageDownloader.download(BpApplication.getInstance(), recommendList.get(0).recomPath, new ImageDownloader.ImageDownloadListener() {
                            @Override
                            public void onImageDownload(Bitmap bitmap) {
                                recommendPreviewBitmap = bitmap;
                            }
                        });

                    }

                }
            }

            @Override
            public void onFailure() {
                Logger.error("load recommend data error");
            }
        });

    }

    private long getPopMarkInterval() {
        // 3 days: 3 × 24 × 60 × 60 × 1000 = 259200000 ms.
        return 3 * 24 * 60 * 60 * 1000L;
    }

    private void loadBannerAd() {
        AdLoader.loadBannerAd(
                this,
                getAdSize(),
                getString(R.string.banner_ad_id),
                bannerContainer,
                new NoOpAdCallback());
    }

    /**
     * Converts the screen width to dp for an anchored adaptive banner. For example, 1080 px at
     * density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Banner events need no handling here, so every callback is empty.
     */
    private static class NoOpAdCallback implements AdLoader.BannerCallback {

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdLoaded() {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("ActMainActivity on Restart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("ActMainActivity on onStart");
    }

    @Override
    protected void onDestroy() {
        // Tear-down order: unregister the receiver, then detach the loader listener so later
        // results no longer reach this activity. Then cancel all tasks and set taskQueue to null,
        // which other code checks for. The surface's wallpapers are released before super.
        if (loadSceneReceiver != null) {
            unregisterReceiver(loadSceneReceiver);
        }
        if (wallpaperLoader != null) {
            wallpaperLoader.setListener(null);
            wallpaperLoader = null;
        }
        try {
            if (taskQueue != null) {
                for (DownloadTask task : taskQueue) {
                    task.cancel();
                }
                taskQueue.clear();
                taskQueue = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (surfaceLayout != null)
            surfaceLayout.releaseWallpapers();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with NativeCallbackCenter.setListener in onFinishedCreateView.
        NativeCallbackCenter.release(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("set wallpaper return : MANUFACTURER = " + Build.MANUFACTURER + " , resultCode = " + resultCode + ", ok_code = " + Activity.RESULT_OK + " cancel_code = " + Activity.RESULT_CANCELED);
        switch (requestCode) {
            case WallpaperPreviewLauncher.REQUEST_CODE:
                // For two named manufacturers the result code is not used, and the apply counts as
                // done only if the wallpaper service is active. On other devices RESULT_OK is
                // required, and that branch also clears the store's pending flag.
                if (Build.MANUFACTURER.equalsIgnoreCase("OPPO") || Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                    if (WallpaperHelper.isPreviewActive(this, applyTarget)) {
                        WallpaperStore.getInstance(this).setAppliedPath(false, applyPath);
                        onApplyFinished();
                    }
                } else {
                    if (resultCode == Activity.RESULT_OK) {
                        WallpaperStore.getInstance(AppContext.get()).setPending(false);
                        WallpaperStore.getInstance(AppContext.get()).setAppliedPath(false, applyPath);
                        onApplyFinished();
                    }
                }
                break;
            // The static set returns here. The loading layout is hidden whatever the result, and
            // only RESULT_OK counts as applied.
            case 100:
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (resultCode == Activity.RESULT_OK) {
                    onApplyFinished();
                }
                break;
        }
    }

    /**
     * When the interstitial is shown, the success feedback waits for
     * InterstitialAdCallback.onAdClosed; otherwise it runs at once.
     */
    private void onApplyFinished() {
        if (interstitialAd != null && interstitialAd.isLoaded() && !DeviceCheck.isVip()) {
            setAdContainerVisible(false);
            interstitialAd.show();
        } else {
            showApplySuccess();
        }
    }

    /**
     * The toast always appears. The theme detail page opens only when not started from the
     * launcher, when either theme flag is on, and if the app is still in the foreground when the
     * theme arrives.
     */
    private void showApplySuccess() {
        ToastUtils.showShortToast(R.string.hint_set_wallpaper_success);

        if (fromLauncher)
            return;

        boolean themeDetailEnabled = AppSettings.getInstance().isThemeDetailEnabled();
        boolean launcherThemeEnabled = LauncherPrefs.getInstance().isLauncherThemeEnabled();
        if (themeDetailEnabled || launcherThemeEnabled) {
            ThemeRepository.getInstance().loadTheme(AppContext.get().getPackageName(), new BaseObserver<ThemeBean>(this) {
                @Override
                protected void onSuccess(ThemeBean data) {
                    if (ActivityUtil.isBackground()) {
                        return;
                    }
                    Intent intent = new Intent(ActMainActivity.this, ThemeDetailActivity.class);
                    intent.putExtra("theme_info", data);
                    intent.putExtra("theme_type", 1);
                    startActivity(intent);
                }
            });
        }
    }


    private void loadInterstitialAd() {
        Logger.info("ads --> id = " + getString(R.string.Interstitial_ad_apply_id));
        interstitialAd = InterstitialAdHelper.getInterstitialAd(
                getApplicationContext(),
                getString(R.string.Interstitial_ad_apply_id),
                new InterstitialAdCallback(this));
    }

    /**
     * Holds the activity weakly. On close it reloads the ad and shows the success feedback, unless
     * the app is in the background, in which case neither happens.
     */
    private static class InterstitialAdCallback extends AdListener {

        private final WeakReference<Activity> activityRef;

        public InterstitialAdCallback(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            Logger.info("ads --> onAdClicked");
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Logger.info("ads --> onAdClosed");
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (activityRef.get() instanceof ActMainActivity) {
                if (ActivityUtil.isBackground()) {
                    Logger.error("ads --> activity is not forground return");
                    return;
                }
                ActMainActivity activity = (ActMainActivity) activityRef.get();
                // The next ad is requested right away so the following apply can show one.
                activity.loadInterstitialAd();
                activity.showApplySuccess();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Logger.info("ads --> onAdFailedToLoad：" + errorCode);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Logger.info("ads --> onAdLoaded");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Logger.info("ads --> onAdOpened");
        }
    }


    /**
     * Returns null for an empty list or an index out of range; onClick and onPause handle that
     * null.
     */
    WallpaperModel getCurrentModel() {
        return currentIndex >= 0 && currentIndex < wallpapers.size() ? wallpapers.get(currentIndex) : null;
    }

    /**
     * A non-empty paramPkgName wins over lastPkgName. A package that is not found, or a null one,
     * gives page 0.
     */
    private int findStartPosition() {
        if (!TextUtils.isEmpty(paramPkgName))
            return findPositionByPkg(paramPkgName);
        return findPositionByPkg(lastPkgName);
    }

    /**
     * Returns the first position whose pkgName equals pkgName, or 0 when none does; for example,
     * it returns 5 when the sixth entry matches. A match returns 0 instead when useFirstMatch is
     * set.
     */
    private int findPositionByPkg(String pkgName) {
        for (int i = 0; i < wallpapers.size(); i++) {
            WallpaperModel model = wallpapers.get(i);
            if (model.pkgName != null && model.pkgName.equals(pkgName))
                return useFirstMatch ? 0 : i;
        }
        return 0;
    }

    private void handlePushIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null)
            return;

        // A missing "type" extra reads as 0 and is ignored. Type 103 carries the target package in
        // the extra data JSON, and any other type goes to PushHelper.handle.
        int type = intent.getExtras().getInt("type");
        if (type == 0)
            return;

        if (type == 103) {
            String extData = PushHelper.getExtraData(intent);
            if (!TextUtils.isEmpty(extData)) {
                try {
                    JSONObject data = new JSONObject(extData);
                    paramPkgName = data.optString("pkgName", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            PushHelper.handle(this, intent);
        }
    }

    private void showPopMark() {
        if (!popMarkEnabled || popMarkShown) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // The dismiss time that the listener stores is what onStartCreateView compares against
        // getPopMarkInterval on later launches.
        popMark = new PopMark(this);
        popMark.setListener(new PopMarkListener() {
            @Override
            public void onPopDismiss() {
                long time = System.currentTimeMillis();
                Prefs.putLong(ActMainActivity.this, "POP_MARK_DISMISSTIME", time);
                Log.i("onPopDismiss", "onPopDismiss: :" + time);
            }

            @Override
            public void onPopShow() {
                popMarkShown = true;
            }
        });
        popMark.showPopWindow(getWallpaperView(), BpApplication.getInstance().getPackageName());
    }

    /**
     * Can be called from any thread: runOnUiThread runs the reset at once on the main thread and
     * posts it otherwise.
     */
    final void resetProgress() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    if (progressText != null) {
                        progressText.setText("0%");
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Cancel closes the whole activity. Download opens the recommended app's store page with the
     * "lwp_magicbox_exit_pop" source.
     */
    private void showExitRecommend(final RecommendModel model, Bitmap iconBmp, Bitmap previewBitmap) {
        recommendShowing = true;
        Logger.info("recomm showing");
        exitDialog = new ExitRecomDialog(new ExitRecomDialog.PopListener() {
            @Override
            public void onCancelClick() {
                finish();
            }

            @Override
            public void onDownloadClick() {
                if (model != null) {
                    Analytics.logEvent("LWP_MainPage", "ExitRecomClick", getPackageName(), 0);
                    AppUtils.openPlayStoreApp(ActMainActivity.this, model.pkgName, "lwp_magicbox_exit_pop");
                }
            }
        });
        if (!isFinishing() && !isDestroyed()) {
            exitDialog.showPopWindow(this, getWallpaperView(), model, iconBmp, previewBitmap);
        }
    }


    public final View getWallpaperView() {
        return findViewById(R.id.view_wallpaler);
    }

    @Override
    public void onBackPressed() {
        // An open classify panel is closed first and consumes the back press. Otherwise the
        // surface gets its back handling, then the exit dialog is shown, or ignored if already
        // open. The dialog needs fromLauncher false, BpApplication.getLaunchSource() returning
        // null, and a recommendation with both bitmaps; failing that, the activity finishes.
        Logger.info("onbackpress!!1");
        if (classifyShowing) {
            hideClassifyPanel();
            return;
        }
        surfaceLayout.handleBackPress();
        if (!fromLauncher && BpApplication.getLaunchSource() == null && recommendList != null && recommendList.size() != 0 && recommendIconBitmap != null && recommendPreviewBitmap != null) {
            if (exitDialog != null && exitDialog.isShow())
                return;
            showExitRecommend(recommendList.get(0), recommendIconBitmap, recommendPreviewBitmap);
        } else {
            Logger.info("recommd == null ");
            finish();
            super.onBackPressed();
        }
    }

    private void setLayoutEnabled(boolean enabled) {
        // applyWallpaper reads this surface visibility to decide whether a type-1 page is ready to
        // apply.
        surfaceLayout.setVisible(enabled);
    }

    /**
     * Any WallpaperChangedEvent closes this screen; EventBus delivers it on the main thread.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(WallpaperChangedEvent event) {
        finish();
    }

    /**
     * Removes every native ad entry (type 1) without notifying the adapter; callers notify
     * afterwards.
     */
    private void removeAdItems() {
        Iterator<WallpaperModel> it = wallpapers.iterator();
        while (it.hasNext()) {
            WallpaperModel model = it.next();
            if (model.type == 1) {
                it.remove();
            }
        }
    }

    /**
     * Requests a list native ad when AppUtils allows it. On load, a list of fewer than 5 entries
     * gets nothing; otherwise old ad entries are removed. The new one goes to position 3 on a
     * first launch still on page 0, else two pages after the selection if the list is long enough.
     * Example: currentIndex 6 in a list of 10 inserts at 8.
     */
    private void loadNativeAd() {

        if (!AppUtils.canShowListNativeAd(this)) {
            return;
        }
        String adId = AdStringHelper.resolveAdUnitId(getString(R.string.magicbox_list_natived_id), 1);
        AdLoader.loadNativeAd(this, adId, new AdLoader.AdLoadListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.info("native ad load error =" + errorCode);
            }

            @Override
            public void onNativeAdLoaded(final UnifiedNativeAd googleAd) {
                Logger.info("native ad loaded");
                if (wallpapers == null || wallpapers.size() < 5) {
                    return;
                }
                removeAdItems();
                WallpaperModel model = new WallpaperModel();
                model.type = 1;
                model.googleAd = googleAd;
                Logger.debug("nativead firstStart=" + firstStart);
                Logger.debug("nativead currentIndex=" + currentIndex);
                Logger.debug("nativead max data size=" + wallpapers.size());
                if (firstStart && currentIndex == 0) {
                    wallpapers.add(3, model);
                    Logger.debug("nativead insert data pos =" + 3);
                    bannerAdapter.notifyDataSetChanged();
                } else {
                    if (wallpapers.size() > currentIndex + 2) {
                        int pos = currentIndex + 2;
                        wallpapers.add(pos, model);
                        Logger.debug("nativead insert data pos =" + pos);
                        bannerAdapter.notifyItemInserted(pos);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // May be null when no page is selected. Only apply and share use it, and applyWallpaper
        // returns on null.
        WallpaperModel data = getCurrentModel();
        switch (v.getId()) {
            case R.id.aplay:
                applyWallpaper(data);
                break;
            case R.id.iv_lock:
            case R.id.btn_unlock:
                rewardManager.show(0);
                break;
            case R.id.btn_vip_unlock:
                startActivity(new Intent(this, BillingActivity.class));
                break;
            case R.id.getmore:
                openMore(0);
                break;
            case R.id.iv_billing:
                Analytics.logEvent("Billing", "act_toolbar", "", 0);
                startActivity(new Intent(this, BillingActivity.class));
                break;
            case R.id.share:
                if (data != null) {
                    Analytics.logEvent("LWP_MainPage", "Share_Click", data.pkgName, 0);
                    // Shares a store details link for this app's package as plain text, appending
                    // a referrer parameter when AppUtils returns one.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_content));
                    String referrerUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    String referrer = AppUtils.getReferrer(this, "lwp_magicbox_share");
                    if (!TextUtils.isEmpty(referrer)) {
                        referrerUrl = referrerUrl + "&referrer=" + referrer;
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, referrerUrl);
                    startActivity(Intent.createChooser(intent, getString(org.cocos2dx.lib.R.string.app_name)));
                    Analytics.logEvent("LWP_MainPage", "Recomm_Click_lwp_magicbox_share", getPackageName(), 0);
                }
                break;
            case R.id.type_image:
                showClassifyPanel();
                break;
            case R.id.classify_back:
                hideClassifyPanel();
                break;
            case R.id.yfb:
                Analytics.logEvent("Billing", "act_floating", "", 0);
                Intent intent = new Intent(this, BillingActivity.class);
                startActivity(intent);
                break;
            case R.id.faq:
                openFeedback();
                break;
            case R.id.lucky_boxy:
                startActivity(new Intent(this, LuckyBoxActivity.class));
                break;
        }
    }

    /**
     * Shows the current list at once, then asks for a fresh one. The throttled request updates the
     * adapter only if the panel is still open when it returns.
     */
    private void showClassifyPanel() {
        classifyShowing = true;
        classifyAdapter.setItems(classifyList);
        moreContainer.setVisibility(View.VISIBLE);
        blackBackgroundView.setVisibility(View.VISIBLE);
        loadClassifyList();
    }

    private void hideClassifyPanel() {
        // Clearing the flag first stops a late classify response from pushing items into the
        // hidden panel.
        classifyShowing = false;

        Animation slideToRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        Animation bgFade = AnimationUtils.loadAnimation(this, R.anim.bg_out);
        blackBackgroundView.setAnimation(bgFade);

        moreContainer.setAnimation(slideToRight);
        moreContainer.setVisibility(View.GONE);
        blackBackgroundView.setVisibility(View.GONE);
    }

    /**
     * Asks the wallpaper loader to refresh, logging any exception. It runs once the banner exists
     * and again for each new intent.
     */
    private void stopWallpaperTasks() {
        try {
            if (wallpaperLoader != null) {
                wallpaperLoader.refresh();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Wires the banner as a horizontal list over the shared wallpapers list. PageSnapHelper
     * reports page scrolls, selections and reaching the last page, which opens the more-apps
     * screen.
     */
    public void initBannerRecycler() {
        bannerRecycler = findViewById(R.id.rv_banner);
        bannerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bannerAdapter = new ResPreAdapter(this, wallpapers);
        BannerDecoration decoration = new BannerDecoration(9);
        bannerRecycler.setLayoutManager(bannerLayoutManager);
        bannerRecycler.setAdapter(bannerAdapter);
        bannerRecycler.addItemDecoration(decoration);
        SnapHelper snapHelper = new PageSnapHelper();
        snapHelper.setListener(new SnapHelper.PageChangeListener() {
            @Override
            public void onLastPage() {
                openMore(1);
            }

            @Override
            public void onPageScroll() {
                // The re_aplay bar is hidden here as well; onPageSelect fades it back in only for
                // wallpaper pages.
                resetForScroll();
                findViewById(R.id.re_aplay).setVisibility(View.GONE);
            }

            @Override
            @SuppressLint("ResourceType")
            public void onPageSelect(int position) {
                if (wallpapers.size() == 0) {
                    return;
                }
                // The position is wrapped by the list size; for example, position 12 in a list of
                // 10 selects index 2.
                int index = position % wallpapers.size();
                previousIndex = currentIndex;
                currentIndex = index;
                if (previousIndex != currentIndex) {
                    onIndexChanged();
                }
                // show the cover again on the native ad page next to the selected one
                if (Math.abs(nativeAdPosition - currentIndex) == 1) {
                    Logger.info("rvbanner cover native ad");
                    RecyclerView.ViewHolder holder = bannerRecycler.findViewHolderForAdapterPosition(nativeAdPosition);
                    if (holder instanceof ResPreAdapter.GoogleAdHolder) {
                        ((ResPreAdapter.GoogleAdHolder) holder).coverView.setVisibility(View.VISIBLE);
                    }
                }
                // Type 0 is a wallpaper page and gets the apply bar and the icon. Any other type
                // (native ad or type 2) hides them and is recorded as the ad position, with its
                // cover removed.
                if (wallpapers.get(currentIndex).type == 0) {
                    findViewById(R.id.re_aplay).setVisibility(View.VISIBLE);
                    fadeInAnimation.setDuration(1000L);
                    findViewById(R.id.re_aplay).startAnimation(fadeInAnimation);
                    if (wallpapers.get(currentIndex).wallpaperType == 0) {
                        bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_picicon));
                        lockText.setText(R.string.video_to_unlock_wallpaper);
                    } else {
                        bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_move_picicon));
                        lockText.setText(R.string.video_to_unlock_live_wallpaper);
                    }
                    bannerIcon.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.re_aplay).setVisibility(View.GONE);
                    bannerIcon.setVisibility(View.GONE);
                    nativeAdPosition = currentIndex;
                    RecyclerView.ViewHolder holder = bannerRecycler.findViewHolderForAdapterPosition(nativeAdPosition);
                    if (holder instanceof ResPreAdapter.GoogleAdHolder) {
                        ((ResPreAdapter.GoogleAdHolder) holder).coverView.setVisibility(View.GONE);
                    }
                }
                // Runs for every selection, so the surface, the download and the unlock controls
                // follow the new page.
                onWallpaperSelected();
            }
        });
        snapHelper.attachToRecyclerView(bannerRecycler);
    }

    /**
     * Lets ApplyWallpaperRunnable hand a downloaded file to the surface from within the package.
     */
    final void applyWallpaperFile(byte type, String previewPath, String replacePath) {
        surfaceLayout.showWallpaper(type, previewPath, replacePath);
    }

}
