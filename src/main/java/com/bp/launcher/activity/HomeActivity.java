/*
 * Runs the launcher's home screen: a two-page main pager (a left page driven by PageController,
 * then the desktop and dock page) plus the popups, widget hosting, broadcast receivers and result
 * handling around it. Startup is split: onCreate builds the views through initializeScreen, and
 * the first onResume posts message 22 so that finishStartup registers receivers, starts the
 * recurring version check and initializes Fresco about a second later. One Handler serializes the
 * timed work (version check, banner animation, clean results, daily counter reset, first-launch
 * and emoji popups). State shared with other classes lives in static fields (current activity,
 * widget manager and host, item repository) and is cleared in onDestroy.
 */
package com.bp.launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bp.BpApplication;
import com.bp.clean.boostclean.BoostPopup;
import com.bp.clean.boostclean.CleanPopup;
import com.bp.clean.boostclean.ToolPopup;
import com.bp.core.base.app.AppContext;
import com.bp.http.client.request.ResponseCallback;
import com.bp.emoji.EmojiActivity;
import com.bp.engine.config.ConfigRequest;
import com.bp.engine.config.ConfigRequestImpl;
import com.bp.engine.launcher.LauncherManager;
import com.bp.engine.listener.IconLoadCallback;
import com.bp.engine.listener.IconLoadListener;
import com.bp.core.settings.AppSettings;
import com.bp.engine.util.AppConfig;
import com.bp.engine.util.AppLoader;
import com.bp.core.common.ItemLocation;
import com.bp.engine.util.ItemRepository;
import com.bp.engine.util.LauncherPrefs;
import com.bp.engine.util.ScreenUtil;
import com.bp.engine.util.StatusBarUtil;
import com.bp.event.ItemEvent;
import com.bp.launcher.activity.helper.DragHandleHelper;
import com.bp.launcher.activity.helper.MenuDialog;
import com.bp.listener.PermissionCallback;
import com.bp.listener.PopListener;
import com.bp.module.search.SearchActivity;
import com.bp.network.ApiRequest;
import com.bp.network.VersionCheckRequest;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;
import com.bp.launcher.model.ResponseModel;
import com.bp.launcher.model.Song;
import com.bp.launcher.receivers.AppUpdateReceiver;
import com.bp.launcher.util.MinibarItems;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bp.launcher.viewutils.DialogHelper;
import com.bp.launcher.viewutils.LauncherWidgetHost;
import com.bp.launcher.widget.AppItemView;
import com.bp.launcher.widget.CanStopScrollViewPager;
import com.bp.launcher.widget.CellContainer;
import com.bp.launcher.widget.Desktop;
import com.bp.launcher.widget.DesktopOptionView;
import com.bp.launcher.widget.Dock;
import com.bp.launcher.widget.EmojiPopup;
import com.bp.launcher.widget.FirstLaunchPopup;
import com.bp.launcher.widget.FolderPopupView;
import com.bp.launcher.widget.ItemOptionView;
import com.bp.launcher.widget.PagerIndicator;
import com.bp.launcher.widget.clock.ClockWidgetProvider;
import com.bp.model.IconModel;
import com.bp.service.BackgroundServiceStarter;
import com.bp.service.SecondaryServiceStarter;
import com.quanotra.util.ActivityUtil;
import com.quanotra.util.AppUtils;
import com.quanotra.util.BitmapUtils;
import com.quanotra.util.BlurHelper;
import com.quanotra.util.DateUtils;
import com.quanotra.util.Analytics;
import com.quanotra.util.Logger;
import com.quanotra.util.Prefs;
import com.bp.util.push.PushIntentFactory;
import com.bp.widget.PopVersionUpdate;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the desktop's edit listener and the option view's listener, so edit-mode changes, page
 * changes, removals and option-menu taps all come back here.
 */
public class HomeActivity extends LauncherBaseActivity implements Desktop.EditListener, DesktopOptionView.OptionListener {

    /**
     * One-shot flag consumed by onReturnHome: it is set before a widget pick or an item launch so
     * that the next resume or back press leaves folder, option and edit state as they are.
     */
    public static boolean suppressNextReturn;
    /**
     * Static access point to currentActivity, which onCreate sets through this holder, onStart and
     * onResume overwrite, and onDestroy clears.
     */
    public static final ActivityHolder activityHolder = new ActivityHolder();
    public static List<Song> songs = new ArrayList<>();
    public static HomeActivity currentActivity;
    /**
     * Static and shared: initAppWidgets assigns the manager and host, and removeItem and
     * onActivityResult use the host to free widget ids.
     */
    public static AppWidgetManager appWidgetManager;
    public static LauncherWidgetHost appWidgetHost;
    /**
     * Filled in onCreate from AppSettings; addWidgetToDesktop and removeItem persist through it.
     */
    public static ItemRepository itemRepository;
    private ItemOptionView homePage;
    private View leftPage;
    /**
     * Reveal origin in window pixels, worked out by setRevealAnchor and sent to AllAppsActivity as
     * revalX and revalY.
     */
    private int anchorX, anchorY;
    private boolean frescoInitialized;
    public static float dragOffsetX, dragOffsetY;
    private ImageView notifyEnterIcon;
    /**
     * Stops showToolPopup from stacking a second tool popup; message 18 and dismissPopups clear it
     * again.
     */
    private boolean popupShowing;
    private int previousDesktopPage;
    /**
     * Set from showToolPopup's special argument; when true, a clean result (message 18) goes to
     * the tool page instead of opening a popup.
     */
    private boolean cleanMode = false;
    /**
     * Counts clean results handled outside cleanMode since the last message 19 reset, so the clean
     * popup appears only for the first result in each period.
     */
    private int cleanResultCount = 0;
    /**
     * Value 1 means "open all apps once storage permission is settled"; onCreate sets 0 so that
     * its own permission check does not open anything.
     */
    private int pendingAction;
    private PageController pageController;
    private List<View> pageViews = new ArrayList<>();
    /**
     * Three days between version checks by default; finishStartup cuts it to five minutes in
     * Logger.debugMode.
     */
    private static long versionCheckDelay = 3L * DateUtils.MILLIS_PER_DAY;
    private static long bannerDelay = 1000L;
    private CanStopScrollViewPager mainPager;
    private String wallpaperPackageName;
    private int notifyClickType;
    private View searchButton;
    private ToolPopup toolPopup;
    private AppUpdateReceiver appUpdateReceiver;
    /**
     * Index in pageViews, where 0 is leftPage and 1 is homePage; it starts at 1 because
     * initMainPager opens the pager on the home page.
     */
    private int currentMainPage = 1;
    private PermissionCallback permissionCallback;
    private BroadcastReceiver iconChangeReceiver;
    private BannerListener bannerListener;
    private BoostPopup boostPopup;
    private CleanPopup cleanPopup;
    public LauncherManager launcherManager;
    private AppConfig appConfig;
    private int previousMainPage = 1;
    /**
     * Period of the message 19 reset of cleanResultCount, one day by default and two minutes in
     * debug mode.
     */
    private static long counterResetDelay = DateUtils.MILLIS_PER_DAY;
    private boolean firstLaunch;
    private ViewTreeObserver.OnDrawListener drawListener;
    private BroadcastReceiver quickListReceiver;
    /**
     * Cleared by a tap on notifyEnterIcon and set again only by enableNotifyEnter, so a second tap
     * does nothing until that call.
     */
    private boolean notifyEnterEnabled = true;
    private boolean bannerOpen = false;
    /**
     * The static initializer below fills these filters once per class load, and registerReceivers
     * reuses them for every activity instance.
     */
    private static final IntentFilter packageFilter = new IntentFilter();
    private static final IntentFilter installShortcutFilter = new IntentFilter();
    private static final IntentFilter iconChangeFilter = new IntentFilter();
    private static final IntentFilter quickListFilter = new IntentFilter();
    private int currentDesktopPage = 0;

    /**
     * Overrides only the two-argument variant with an empty body, so nothing is written to the
     * persistable bundle; the one-argument save is inherited unchanged.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    public static final class ActivityHolder {
        public final HomeActivity getActivity() {
            return HomeActivity.currentActivity;
        }

        public final void setActivity(@Nullable HomeActivity activity) {
            HomeActivity.currentActivity = activity;
        }

        /** Reapplies the saved look to the home screen, if one is running. */
        public final void refresh() {
            if (HomeActivity.currentActivity != null) {
                HomeActivity.currentActivity.applyTheme();
            }
        }

        private ActivityHolder() {
        }
    }

    /**
     * All delayed home-screen work runs through this handler on the main thread; callers outside
     * the class reach it through getHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatch: 1 checks the version and re-arms itself, 17 animates an open banner, 18
            // handles a clean result carried in obj, 19 resets the popup counter and re-arms
            // itself, 20 shows the first-launch popup, 22 finishes startup, 32 shows the emoji
            // popup.
            switch (msg.what) {
                case 1:
                    checkVersion();
                    Logger.info("version check");
                    // Re-posting after every check makes this a repeating timer; finishStartup
                    // sends the first message 1.
                    handler.sendEmptyMessageDelayed(1, versionCheckDelay);
                    break;
                case 17:
                    // The banner may have closed between scheduling and delivery; closeBanner also
                    // removes pending 17 messages, and this check covers the rest.
                    if (!bannerOpen) break;
                    if (bannerListener != null) {
                        bannerListener.onBannerAnimate();
                    }
                    break;
                case 18:
                    popupShowing = false;
                    // Senders must put a boxed Long into obj; any other type fails the cast here,
                    // and a null obj fails when it is unboxed.
                    long cleanSize = (long) msg.obj;
                    if (cleanMode) {
                        getDesktopController().getToolPage().onBoosted(cleanSize);
                    } else {
                        cleanResultCount++;
                        // When the default home package equals the current process name, this
                        // launcher is the default home and the boost popup is always used;
                        // otherwise the first result of the period gets the clean popup and later
                        // ones the boost popup, e.g. counts 1, 2, 3 give clean, boost, boost.
                        String packageName = AppUtils.getDefaultHomePackage(HomeActivity.this);
                        String launcherPackage = AppUtils.getCurrentProcessName(HomeActivity.this);
                        if (launcherPackage.equals(packageName)) {
                            showBoostPopup(cleanSize);
                        } else if (cleanResultCount == 1) {
                            showCleanPopup(cleanSize);
                        } else {
                            showBoostPopup(cleanSize);
                        }
                    }
                    break;
                case 19:
                    cleanResultCount = 0;
                    // Re-posting itself makes the reset periodic once the first 19 message has
                    // been sent.
                    this.sendEmptyMessageDelayed(19, counterResetDelay);
                    break;
                case 20:
                    showFirstLaunchPopup();
                    break;
                case 22:
                    finishStartup();
                    break;
                case 32:
                    Logger.info("show emoji pop");
                    showEmojiPopup();
                    break;
            }
        }
    };
    /**
     * -1 means no icon id was passed; handleLaunchExtras sets it and the delayed notify runnable
     * resets it.
     */
    private int iconId = -1;

    /**
     * Called once the home page has first drawn and again from onNewIntent; it always tells
     * pageController the home page is drawn, then replays a notification click when
     * notifyClickType is not 0.
     */
    private void launchPendingNotifyIntent() {
        pageController.onHomeDrawn();
        if (notifyClickType != 0) {
            // The local copy is used only for the click log; the runnable below rereads the fields
            // when it runs one second later, so a newer intent arriving in between wins.
            int clickType = notifyClickType;
            AppUtils.logNotifyClick(clickType);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = AppUtils.buildLauncherIntent(HomeActivity.this, wallpaperPackageName, notifyClickType, iconId);
                    if (intent != null) {
                        startActivity(intent);
                        // The enter animation comes from the cocos2dx library's resources, the
                        // same pair used by startActivityForClass and startActivityWithExtras.
                        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
                    } else {
                        // With no intent built, only click type 5 has a fallback, the non-special
                        // tool popup; other types are dropped.
                        if (notifyClickType == 5) {
                            showToolPopup(false, false);
                        }
                    }
                    // Resetting all three fields keeps a later onNewIntent or redraw from
                    // replaying the same click.
                    notifyClickType = 0;
                    iconId = -1;
                    wallpaperPackageName = "";

                }
            }, 1000);
        }
    }

    /**
     * Keyboard detection by layout ratio, active only while the folder popup is showing, so the
     * popup can move above the keyboard or return when it hides.
     */
    private void listenKeyboardVisibility() {
        final View contentView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getFolderPopup() == null || !getFolderPopup().isPopupShowing()) {
                    return;
                }
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;
                int contentHeight = contentView.getHeight();
                // Example: a visible frame of 1100 px over a 2000 px content view gives 0.55,
                // below 0.8, so the keyboard counts as shown and the popup is told the visible
                // bottom r.bottom.
                boolean isKeyboardShowing = (double)visibleHeight / (double)contentHeight < 0.8;
                if (isKeyboardShowing) {
                    getFolderPopup().onIndicatorSelected(r.bottom);
                } else {
                    getFolderPopup().onPopupDismissed();
                }
            }
        });
    }

    /**
     * Allocates the widget id before the pick so the system picker can bind it; the result returns
     * as request 9848 and moves on to configureWidget.
     */
    private void pickAppWidget() {
        suppressNextReturn = true;
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startActivityForResult(pickIntent, 9848);
    }

    /**
     * Reads notification and push extras, used by onCreate and onNewIntent: click type, icon id
     * and wallpaper package are stored for launchPendingNotifyIntent, while a type plus content
     * pair starts its target activity at once.
     */
    private void handleLaunchExtras(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("notify_click_type")) {
                notifyClickType = extras.getInt("notify_click_type");
            }
            if (extras.containsKey("iconId")) {
                iconId = extras.getInt("iconId");
            }
            if (extras.containsKey("wallppaperPkgName")) {
                wallpaperPackageName = extras.getString("wallppaperPkgName");
            }
            // Both keys must be present; a type without content, or content without type, starts
            // nothing.
            if (extras.containsKey("type") && extras.containsKey("content")) {
                int type = extras.getInt("type");
                String content = extras.getString("content");
                Intent intent;
                // Type 104 parses content as JSON into an IconModel for IconsActivity; every other
                // type is left to PushIntentFactory, which may return null.
                if (type == 104) {
                    intent = new Intent(this, IconsActivity.class);
                    Gson gson = new Gson();
                    IconModel model;
                    try {
                        model = gson.fromJson(content, IconModel.class);
                    } catch (JsonSyntaxException e) {
                        // Content that is no icon pack opens nothing.
                        return;
                    }
                    intent.putExtra("iconModel", model);
                    intent.putExtra("from_notify", true);
                } else {
                    intent = PushIntentFactory.createIntent(this, type, extras.getString("content"));
                }
                if (intent != null) {
                    // Checking resolveActivity first means an intent that no installed activity
                    // can handle is skipped instead of throwing from startActivity.
                    if (intent.resolveActivity(AppContext.get().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        }
    }


    /**
     * Posts the package name and fixed version values to the version endpoint; a success reply
     * whose result holds hasNew=true shows the update popup over the root view.
     */
    private void checkVersion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName", getPackageName());
        params.put("versionCode", "201915");
        params.put("versionName", "2.4.4");
        ApiRequest apiRequest = new VersionCheckRequest();
        apiRequest.setParams(params);
        apiRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.info("content = " + content);
                ResponseModel response = new ResponseModel();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    String result = jsonObject.getString("result");
                    response.code = code;
                    response.msg = msg;
                    response.result = result;
                    // Nested parsing: the outer JSON carries code, msg and result, and result is
                    // itself a JSON string holding hasNew; a missing key throws JSONException,
                    // which is only logged.
                    if (response.success()) {
                        JSONObject resultJson = new JSONObject(response.result);
                        boolean hasNew = resultJson.getBoolean("hasNew");
                        if (hasNew) {
                            // runOnUiThread makes sure the popup is created on the main thread,
                            // whatever thread the response callback runs on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new PopVersionUpdate(HomeActivity.this).showPopWindow(getRootView());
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
     * 注册应用安装卸载广播
     */
    private void registerReceivers() {
        // Receivers are created lazily and reused, then registered on every call; finishStartup is
        // the only caller, and onDestroy unregisters whichever ones exist.
        if (appUpdateReceiver == null) {
            appUpdateReceiver = new AppUpdateReceiver();
        }
        if (iconChangeReceiver == null) {
            iconChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An icon change rebuilds the whole activity: icons are marked unloaded so
                    // setupIconLoader reloads them, and the main page resets to home.
                    previousMainPage = 1;
                    AppSettings.getAppManager().iconsLoaded = false;
                    // recreate() reuses getIntent(), so overwriting these extras with 0 stops the
                    // rebuilt activity from replaying the notification click in onCreate's
                    // handleLaunchExtras.
                    getIntent().putExtra("type", 0);
                    getIntent().putExtra("notify_click_type", 0);
                    recreate();
                }
            };
        }

        if (quickListReceiver == null) {
            quickListReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The left page is hidden while the quick app list is open and shown again
                    // when it closes.
                    if ("action_quick_app_list_close".equals(intent.getAction())) {
                        leftPage.setVisibility(View.VISIBLE);
                    } else if ("action_quick_app_list_open".equals(intent.getAction())) {
                        leftPage.setVisibility(View.GONE);
                    }
                }
            };
        }
        // Package add, remove and change broadcasts go to AppUpdateReceiver; the package data
        // scheme set in the static block is needed for those actions to match.
        registerReceiver(appUpdateReceiver, packageFilter);
        registerReceiver(iconChangeReceiver, iconChangeFilter);
        registerReceiver(quickListReceiver, quickListFilter);
    }


    static {
        // Filters are static and filled once; installShortcutFilter is set up here but
        // registerReceivers does not register it.
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addDataScheme("package");
        installShortcutFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
        iconChangeFilter.addAction("action_icon_change");
        quickListFilter.addAction("action_quick_app_list_close");
        quickListFilter.addAction("action_quick_app_list_open");
    }

    /**
     * Closes every overlay that isIdle checks except the folder popup and item options; only the
     * tool popup clears popupShowing here, because clean and boost popups do not use that flag.
     */
    private void dismissPopups() {
        if (cleanPopup != null) {
            if (cleanPopup.isShowing()) {
                cleanPopup.dismiss();
            }
        }
        if (boostPopup != null) {
            if (boostPopup.isShowing()) {
                boostPopup.dismiss();
            }
        }

        if (toolPopup != null) {
            if (toolPopup.isShowing()) {
                toolPopup.dismiss();
                popupShowing = false;
            }
        }
        if (launcherManager != null) {
            launcherManager.dismiss();
        }
    }

    /**
     * Asks for storage write permission with request code 1; if it is already granted and
     * pendingAction is 1, the blurred background is saved and all apps opens at once, otherwise
     * onRequestPermissionsResult continues later.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            if (1 == pendingAction) {
                saveWallpaperBackground();
                openAllApps();
            }
        }
    }

    /**
     * Overlays a screen capture on the wallpaper bitmap, blurs it with a radius of 22 and saves it
     * as allBackground.png; it runs before openAllApps so the capture still shows the home screen.
     */
    private void saveWallpaperBackground() {
        Bitmap wallpaper = BitmapUtils.getWallpaperBitmap(this);
        Bitmap capture = BitmapUtils.captureScreen(this);
        Bitmap merge = BitmapUtils.overlay(wallpaper, capture);
        Bitmap result = BlurHelper.getInstance().blur(this, merge, 22, com.bp.lib.display.ScreenUtil.getScreenWidth(this),
                com.bp.lib.display.ScreenUtil.getDisplayHeight(this));
        BitmapUtils.savePng(this, result,
                "allBackground.png");
    }

    /**
     * Step after a widget pick: providers with a configure activity get it started with request
     * 25717 and are added when it returns, while the rest are added at once.
     */
    private void configureWidget(Intent data) {
        try {
            if (data == null || data.getExtras() == null) {
                return;
            }
            // A missing id falls back to -1; getAppWidgetInfo then returns no provider, the
            // configure access throws, and the catch below swallows it.
            int widgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(widgetId);
            if (appWidget.configure != null) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(appWidget.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                startActivityForResult(intent, 25717);
            } else {
                addWidgetToDesktop(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns a picked or configured widget id into a desktop item on the current page, sized in
     * cells from the provider's minimum size.
     */
    private void addWidgetToDesktop(Intent data) {
        try {
            int widgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(widgetId);
            Item widgetItem = Item.newWidgetItem(widgetId);
            Desktop desktop = getDesktop();
            List<CellContainer> pages = desktop.getPages();
            // Ceiling division in cells: minWidth 250 with cellWidth 100 gives (249 / 100) + 1 = 3
            // columns, and exactly 200 gives 199 / 100 + 1 = 2.
            widgetItem._spanX = (appWidget.minWidth - 1) / pages.get(desktop.getCurrentItem()).getCellWidth() + 1;
            widgetItem._spanY = (appWidget.minHeight - 1) / pages.get(desktop.getCurrentItem()).getCellHeight() + 1;
            // A null point means no free block of that span exists on the current page, and the
            // user only gets a toast.
            Point emptyCell = desktop.getCurrentPage().findFreeSpace(widgetItem._spanX, widgetItem._spanY);
            if (emptyCell != null) {
                widgetItem._x = emptyCell.x;
                widgetItem._y = emptyCell.y;
                // The item is saved before its view is added, so the repository already holds the
                // page and cell when the desktop draws it.
                itemRepository.saveItem(widgetItem, desktop.getCurrentItem(), ItemLocation.Desktop);
                desktop.addItemToPage(widgetItem, desktop.getCurrentItem());
            } else {
                ScreenUtil.showToast(this, R.string.toast_not_enough_space);
            }
        } catch (Exception ex) {
            Logger.error(ex);
            ScreenUtil.showToast(this, R.string.toast_create_widget_error);
        }
    }

    /**
     * Deferred startup, reached through message 22 about a second after the first resume; clearing
     * firstResume makes later resumes take the refresh path.
     */
    private void finishStartup() {
        firstResume = false;
        setupDesktopOptions(AppSettings.getPrefs());
        getFolderPopup().initViews();
        if (Logger.debugMode) {
            // Debug builds shorten the version check and counter reset periods; the fields are
            // static, so the shorter values also apply to later activity instances.
            versionCheckDelay = 5L * DateUtils.MILLIS_PER_MINUTE;
            counterResetDelay = DateUtils.MILLIS_PER_MINUTE * 2L;
        }
        registerReceivers();
        // The first version check waits a full period after startup rather than running at once.
        handler.sendEmptyMessageDelayed(1, versionCheckDelay);
        // Starts the clean popup's period, and the first-launch popup, which shows only on the
        // first launch.
        handler.sendEmptyMessageDelayed(19, counterResetDelay);
        handler.sendEmptyMessage(20);
        appConfig = AppConfig.getInstance();
        initFresco();
        // The first onResume skips launcherManager.onResume, so it is called here once the manager
        // reports it is ready.
        if (launcherManager != null && launcherManager.isReady()) {
            launcherManager.onResume();
        }
    }

    /**
     * Dims the status and navigation bars while the boost popup shows; the dismiss listener
     * restores the saved system bar color and drops the reference, so isIdle and dismissPopups see
     * no boost popup.
     */
    private void showBoostPopup(final long cleanSize) {
        boostPopup = new BoostPopup(this, cleanSize);
        StatusBarUtil.setStatusBarColor(HomeActivity.this, getResources().getColor(R.color.black_50));
        StatusBarUtil.setNavigationBarColor(HomeActivity.this, getResources().getColor(R.color.black_50));
        boostPopup.show(getRootView());
        boostPopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StatusBarUtil.setStatusBarColor(HomeActivity.this, LauncherPrefs.getInstance().getSystemBarColor());
                StatusBarUtil.setNavigationBarColor(HomeActivity.this, LauncherPrefs.getInstance().getSystemBarColor());
                boostPopup = null;
            }
        });
    }

    private Bundle getActivityOptions(View view) {
        return ScreenUtil.makeActivityOptions(view);
    }

    private void showCleanPopup(final long cleanSize) {
        cleanPopup = new CleanPopup(this, cleanSize);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black_50));
        StatusBarUtil.setNavigationBarColor(this, getResources().getColor(R.color.black_50));
        cleanPopup.show(getRootView());
        cleanPopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StatusBarUtil.setStatusBarColor(HomeActivity.this, LauncherPrefs.getInstance().getSystemBarColor());
                StatusBarUtil.setNavigationBarColor(HomeActivity.this, LauncherPrefs.getInstance().getSystemBarColor());
                cleanPopup = null;
            }
        });
    }

    /**
     * The popup's own show and dismiss callbacks dim and restore the system bars, unlike the boost
     * and clean popups, which set colors around show().
     */
    private void showEmojiPopup() {
        EmojiPopup emojiPopup = new EmojiPopup(this);
        emojiPopup.setPopListener(new PopListener() {
            @Override
            public void onPopShow() {
                StatusBarUtil.setStatusBarColor(HomeActivity.this, getResources().getColor(R.color.black_50));
                StatusBarUtil.setNavigationBarColor(HomeActivity.this, getResources().getColor(R.color.black_50));
            }

            @Override
            public void onPopDismiss() {
                StatusBarUtil.setStatusBarColor(HomeActivity.this, LauncherPrefs.getInstance().getSystemBarColor());
                StatusBarUtil.setNavigationBarColor(HomeActivity.this, LauncherPrefs.getInstance().getSystemBarColor());
            }
        });
        emojiPopup.show(getRootView());
    }

    /**
     * Shows the first-launch popup at most once per activity; on dismiss it logs whether package
     * collection is enabled and sets launcherManager.collectPending.
     */
    private void showFirstLaunchPopup() {
        Logger.info("first launcher = " + firstLaunch);
        if (firstLaunch) {
            FirstLaunchPopup firstLaunchPopup = new FirstLaunchPopup(this);
            firstLaunchPopup.setPopListener(new PopListener() {
                @Override
                public void onPopShow() {
                    StatusBarUtil.setStatusBarColor(HomeActivity.this, getResources().getColor(R.color.black_50));
                    StatusBarUtil.setNavigationBarColor(HomeActivity.this, getResources().getColor(R.color.black_50));
                }

                @Override
                public void onPopDismiss() {
                    StatusBarUtil.setStatusBarColor(HomeActivity.this, LauncherPrefs.getInstance().getSystemBarColor());
                    StatusBarUtil.setNavigationBarColor(HomeActivity.this, LauncherPrefs.getInstance().getSystemBarColor());
                    boolean collectionEnable = AppSettings.getPrefs().isPackageCollectionEnabled();
                    Analytics.logEvent("L_DeskTop", "PackageCollection", getPackageName(), collectionEnable ? 1 : 0);
                    launcherManager.collectPending = true;
                }
            });
            // Returning here leaves firstLaunch true, so a later message 20 can still show the
            // popup.
            if (ActivityUtil.isBackground()) {
                return;
            }
            firstLaunchPopup.show(getRootView());
            firstLaunch = false;
        }
    }

    /**
     * Resets the home page UI when the user comes back: the folder popup and item options are
     * hidden and edit mode is left by clicking the current page, but only while the main pager is
     * on the home page.
     */
    private void onReturnHome() {
        // A pending suppression is consumed by exactly one call, so the return after a widget pick
        // or item launch keeps its state.
        if (suppressNextReturn) {
            suppressNextReturn = false;
        } else if (mainPager.getCurrentItem() == 1) {
            getFolderPopup().hidePopup();
            getItemOption().hideOptions();
            if (getDesktop().getInEditMode()) {
                getDesktop().getCurrentPage().performClick();
            } else {
                getDesktop().getCurrentItem();
            }
        }
    }

    /**
     * Order matters: initMainPager inflates homePage, which every later step reaches through
     * getDesktop, getDock and the other lookups.
     */
    private void initializeScreen() {
        initMainPager();
        setupSearchAndDrag();
        initAppWidgets();
        setupIconLoader();
        applyTheme();
        listenKeyboardVisibility();
        requestRemoteConfig();
    }

    /**
     * Fetches the init config and stores a non-empty gameUrl in LauncherPrefs; any failure is only
     * logged and leaves the saved URL as it was.
     */
    private void requestRemoteConfig() {
        try {
            Logger.debug("--> request config ");
            ConfigRequest request = new ConfigRequestImpl();
            request.prepare();

            request.send(new ResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    Logger.debug("config content :" + content);
                    // If the outer JSON fails to parse, response keeps its default fields and
                    // success() decides on those.
                    ResponseModel response = new ResponseModel();
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        String result = jsonObject.getString("result");
                        response.code = code;
                        response.msg = msg;
                        response.result = result;
                    } catch (JSONException ex) {
                        Logger.error(ex);
                    }
                    if (response.success()) {
                        Logger.info("init response :" + response.result);
                        try {
                            JSONObject jsonObject = new JSONObject(response.result);
                            String url = jsonObject.optString("gameUrl");
                            if (!TextUtils.isEmpty(url)) {
                                LauncherPrefs.getInstance().setGameUrl(url);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Logger.error(" Request Init Config failed!");
                    }
                }

                @Override
                public void onFailure() {
                    Logger.error(" Request Init Config failed!");
                }
            });
        } catch (Exception ex) {
            Logger.error("init config :" + ex);
        }
    }


    /**
     * Attaches this activity as the option listener at once, but applies the saved option state
     * 100 ms later through postDelayed on the view.
     */
    private void setupDesktopOptions(LauncherPrefs prefs) {
        getDesktopOptionView().initOptions();
        getDesktopOptionView().setDesktopOptionViewListener(this);
        getDesktopOptionView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDesktopOptionView().setOptionState(prefs.getOptionState());
            }
        }, 100);
    }

    /**
     * Backs the main pager with the fixed pageViews list, leftPage then homePage; each page view
     * is also its own key, so isViewFromObject is an identity check.
     */
    private class HomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is added and returned every time, so it must not still be
            // attached when the pager asks for it again; destroyItem removes it first.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Fresco.initialize runs once per activity instance, from finishStartup.
     */
    private void initFresco() {
        if (!frescoInitialized) {
            Fresco.initialize(getApplication().getApplicationContext());
            frescoInitialized = true;
        }
    }

    /**
     * Builds the two-page main pager: inflates homePage and leftPage, wires page-change handling
     * and opens on the home page.
     */
    private void initMainPager() {
        mainPager = findViewById(R.id.home_vp);
        // setScrollEnabled(true) is called before any page exists; CanStopScrollViewPager decides
        // what it does to swiping.
        mainPager.setScrollEnabled(true);
        homePage = (ItemOptionView) LayoutInflater.from(this).inflate(R.layout.view_home, mainPager, false);

        // Waits for the first draw: each draw posts a runnable; 100 ms later the first of them
        // removes the listener and runs launchPendingNotifyIntent, and the later ones find it gone,
        // so a notification target opens once, only after the home screen has been drawn.
        drawListener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (drawListener == null) return;
                        homePage.getViewTreeObserver().removeOnDrawListener(drawListener);
                        drawListener = null;
                        launchPendingNotifyIntent();
                    }
                }, 100L);
            }
        };
        // Posting the registration delays it until the pager has been laid out.
        mainPager.post(new Runnable() {
            @Override
            public void run() {
                mainPager.getViewTreeObserver().addOnDrawListener(drawListener);
            }
        });

        notifyEnterIcon = findViewById(R.id.iv_notify_enter);
        notifyEnterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!notifyEnterEnabled) {
                    return;
                }
                notifyEnterEnabled = false;
            }
        });
        // PageController receives leftPage here and is later reached through getDesktopController.
        leftPage = LayoutInflater.from(this).inflate(R.layout.page_left, mainPager, false);
        pageController = new PageController(leftPage, this);
        pageViews.add(leftPage);
        pageViews.add(homePage);
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Transitions: moving from 0 to 1 shows the desktop controller's page and 1 to 0
                // hides it; leaving page 1 calls onHomeHidden, and arriving there calls
                // onHomeShown when the desktop is on its first page and opens the banner when the
                // desktop asks for it.
                previousMainPage = currentMainPage;
                currentMainPage = position;
                if (previousMainPage == 0 && currentMainPage == 1) {
                    getDesktopController().onPageShown();
                }
                if (currentMainPage == 0 && previousMainPage == 1) {
                    getDesktopController().onPageHidden();
                }
                if (currentMainPage != 1 && previousMainPage == 1) {
                    onHomeHidden();
                }
                if (currentMainPage == 1 && previousMainPage != 1) {
                    if (getDesktop().getCurrentItem() == 0) {
                        onHomeShown();
                    }
                    if (getDesktop().shouldOpenBanner()) {
                        openBanner();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The desktop is registered as the pager's sub pager and the pager opens on index 1, the
        // home page.
        HomePagerAdapter pagerAdapter = new HomePagerAdapter();
        mainPager.setAdapter(pagerAdapter);
        mainPager.setSubViewPager(getDesktop());
        mainPager.setCurrentItem(1);
    }

    /**
     * The widget host is built on the application context and starts listening here; onStart
     * restarts it and onDestroy stops it.
     */
    private void initAppWidgets() {
        appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetHost = new LauncherWidgetHost(getApplicationContext(), R.id.app_widget_host);
        appWidgetHost.startListening();
    }

    /**
     * Opens AllAppsActivity with the reveal anchor; reached after the storage permission step with
     * pendingAction 1.
     */
    private void openAllApps() {
        final FirebaseRemoteConfig firebaseRemoteConfig = BpApplication.getRemoteConfig();
        if (firebaseRemoteConfig != null) {
            // The callback stores the remote app_search_limit value into searchLimit and into
            // Prefs; startActivity below runs at once and does not wait for it.
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    searchLimit = firebaseRemoteConfig.getDouble("app_search_limit");
                    Log.i("devtag", "app_search_limit==" + (int) searchLimit);
                    Prefs.putInt(BpApplication.getInstance(), "app_search_limit", (int) searchLimit);
                } else {
                    Logger.debug("firebase remote config fetch Failed");
                }
            });
        } else {
            Logger.debug("firebase remote config is null");
        }
        Intent intent = new Intent(this, AllAppsActivity.class);
        intent.putExtra("revalX", anchorX);
        intent.putExtra("revalY", anchorY);
        startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * Shows the search button, dock and indicator and animates the desktop option view out;
     * onEditModeEntered does the reverse.
     */
    @Override
    public void onEditModeExited() {
        searchButton.setVisibility(View.VISIBLE);
        ScreenUtil.animateOut(100L, getDesktopOptionView());
        if (getDesktop().getCurrentItem() == 0) {
            onHomeShown();
        }
        setIndicatorVisible(true);
        setDockVisible(true);
        setNavigationVisible(true);
    }

    /**
     * Clears bannerOpen and cancels the pending animate message only when a listener is set.
     */
    public void closeBanner() {
        Logger.info("banner is close !!!!");
        if (bannerListener != null) {
            bannerOpen = false;
            bannerListener.onBannerClose();
            handler.removeMessages(17);
        }
    }

    /**
     * bannerOpen is set even without a listener, but the message 17 animation is scheduled only
     * when one exists, and it fires once per open.
     */
    public void openBanner() {
        Logger.info("banner is open !!!!");
        bannerOpen = true;
        if (bannerListener != null) {
            bannerListener.onBannerOpen();
            handler.sendEmptyMessageDelayed(17, bannerDelay);
        }
    }

    /**
     * Each getter looks the view up by id inside homePage on every call, so none may be called
     * before initMainPager has inflated homePage.
     */
    public final Desktop getDesktop() {
        return homePage.findViewById(R.id.desktop);
    }

    public final PagerIndicator getDesktopIndicator() {
        return homePage.findViewById(R.id.desktopIndicator);
    }

    public final DesktopOptionView getDesktopOptionView() {
        return homePage.findViewById(R.id.desktop_option);
    }

    public final Dock getDock() {
        return homePage.findViewById(R.id.dock);
    }

    /**
     * Shown only when both the preference and the argument allow it; otherwise the indicator is
     * animated out of the layout.
     */
    public final void setIndicatorVisible(boolean visible) {
        if (AppSettings.getPrefs().isIndicatorVisible() && visible) {
            ScreenUtil.animateIn(100L, getDesktopIndicator());
            getDesktopIndicator().invalidate();
        } else {
            ScreenUtil.animateGone(100L, getDesktopIndicator());
        }
    }

    public final FolderPopupView getFolderPopup() {
        return homePage.findViewById(R.id.groupPopup);
    }

    /**
     * Three outcomes: the dock animates in when enabled and requested, animates out when enabled
     * but not requested, and goes gone when the preference disables it.
     */
    public final void setDockVisible(boolean visible) {
        LauncherPrefs prefs = AppSettings.getPrefs();
        if (prefs.isDockVisible() && visible) {
            ScreenUtil.animateIn(100L, getDock());
        } else if (prefs.isDockVisible()) {
            ScreenUtil.animateOut(100L, getDock());
        } else {
            ScreenUtil.animateGone(100L, getDock());
        }
    }

    /**
     * Whatever desktop page is current when this callback fires becomes the stored home page.
     */
    @Override
    public void onPageChanged() {
        LauncherPrefs prefs = AppSettings.getPrefs();
        prefs.setHomePage(getDesktop().getCurrentItem());
    }

    /**
     * Only app items open the system app-details screen, addressed by a package URI built from the
     * intent's component; an exception during this is shown as an uninstalled-app toast.
     */
    public final void openAppDetails(@NonNull Item item) {
        if (item._type == Item.Type.APP) {
            try {
                ComponentName component = item._intent.getComponent();
                if (component != null) {
                    Uri packageUri = Uri.parse("package:" + component.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                ScreenUtil.showToast(this, R.string.toast_app_uninstalled);
            }
        }
    }

    public void enableNotifyEnter() {
        notifyEnterEnabled = true;
    }

    public Handler getHandler() {
        return handler;
    }

    public final void onStartupDone() {

    }

    /**
     * Reapplies navigation, dock and indicator visibility from the current preferences; applyTheme
     * uses it.
     */
    public final void updateAllVisibility() {
        setNavigationVisible(true);
        setDockVisible(true);
        setIndicatorVisible(true);
    }

    /**
     * Redraws the minibar from the saved settings: the checked entries in their saved order, hidden
     * while the minibar is switched off.
     */
    public final void updateMinibar() {
        LinearLayout minibar = homePage.findViewById(R.id.minibar);
        minibar.removeAllViews();
        for (MinibarItems.MinibarItem entry : LauncherPrefs.getInstance().getMinibarItems()) {
            minibar.addView(createMinibarEntry(entry, 24), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        minibar.setVisibility(LauncherPrefs.getInstance().isMinibarEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * An entry drawn like the app icons, with an icon size in dp, that does what its minibar item
     * says: the app drawer, search, the theme list or the widget picker.
     */
    public final AppItemView createMinibarEntry(final MinibarItems.MinibarItem entry, int iconSize) {
        AppItemView view = new AppItemView.AppItemViewBuilder(this).setIconSize(iconSize).build();
        view.setIcon(ContextCompat.getDrawable(this, entry.icon));
        view.setLabel(entry.title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (entry.id) {
                    case APPS:
                        setRevealAnchor(v, 0, 0);
                        break;
                    case SEARCH:
                        startActivityForClass(SearchActivity.class);
                        break;
                    case THEMES:
                        onOpenThemes();
                        break;
                    case WIDGETS:
                        onAddWidget();
                        break;
                }
            }
        });
        return view;
    }

    public final FrameLayout getHomePage() {
        return homePage;
    }

    public final void setNavigationVisible(boolean visible) {
        LauncherPrefs prefs = AppSettings.getPrefs();
        if (prefs.isNavigationBarVisible() && visible) {
            int page = currentDesktopPage;
        } else {
            prefs.isNavigationBarVisible();
        }
    }

    public final CanStopScrollViewPager getMainPager() {
        return mainPager;
    }

    public final ItemOptionView getItemOption() {
        return homePage.findViewById(R.id.item_option);
    }

    public final View getRootView() {
        return findViewById(R.id.view_launcher);
    }

    @Override
    public void onMenuOpen() {
        MenuDialog menu = new MenuDialog(this);
        menu.show();
    }

    public PageController getDesktopController() {
        return pageController;
    }

    public final View getNavigationFrame() {
        return findViewById(R.id.navigation_frame);
    }

    @Override
    public void onOpenThemes() {
        startActivityForClass(ThemeListActivity.class);
    }

    @Override
    public void onAddWidget() {
        pickAppWidget();
    }

    public final View getStatusFrame() {
        return findViewById(R.id.status_frame);
    }

    public void setMainPage(int page) {
        mainPager.setCurrentItem(page);
    }

    /**
     * Every branch is wrapped in its own try so one failing result cannot crash the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, including cancellations, so a widget id allocated for
        // a cancelled pick is freed only when the cancel result carries the id.
        if (data == null) {
            return;
        }
        Logger.debug("requestcode = " + requestCode + "  result code = " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 9847 returns from openAppList; the tool page reloads its app list.
                case 9847:
                    try {
                        getDesktopController().getToolPage().refreshAppList();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // 25717 returns from a widget's configure activity; 9848 returns from the widget
                // picker started in pickAppWidget.
                case 25717:
                    try {
                        addWidgetToDesktop(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 9848:
                    try {
                        configureWidget(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // The cleaned sizes arrive as the cleansize long extra, 0 when absent.
                case 9858:
                    try {
                        long size = data.getLongExtra("cleansize", 0);
                        getDesktopController().getToolPage().onCleaned(size);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 9857:
                    try {
                        long size = data.getLongExtra("cleansize", 0);
                        getDesktopController().getToolPage().onBoosted(size);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // 9856 carries a position for the left page's list, which is scrolled only when
                // that list page exists.
                case 9856:
                    try {
                        int pos = data.getIntExtra("position", 0);
                        if (pageController.getListPage() != null) {
                            pageController.getListPage().scrollToPosition(pos);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Binds the returned widget id to this app's ClockWidgetProvider when the system
                // allows it.
                case 25718:
                    try {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BpApplication.getInstance().getApplicationContext());
                        ComponentName componentName = new ComponentName(BpApplication.getInstance().getApplicationContext(), ClockWidgetProvider.class);
                        int widgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                        appWidgetManager.bindAppWidgetIdIfAllowed(widgetId, componentName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
            try {
                int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                if (widgetId != -1) {
                    appWidgetHost.deleteAppWidgetId(widgetId);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * When nothing is open, launcherManager may consume the back press before the default;
     * otherwise back only closes overlays and resets the home page.
     */
    @Override
    public void onBackPressed() {
        if (isIdle()) {
            if (launcherManager != null) {
                boolean dismissed = launcherManager.handleBack();
                if (dismissed) {
                    return;
                }
            }
            super.onBackPressed();
        } else {
            onReturnHome();
            dismissPopups();
        }
    }

    /**
     * Ordering: launch extras are read before setContentView, and the firstLaunch preference is
     * read here before setupIconLoader clears it during initializeScreen.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With pendingAction at 0, this permission check can only request the permission or do
        // nothing.
        pendingAction = 0;
        checkStoragePermission();
        Logger.debug("home activity oncreate");
        // The isRegistered check keeps a recreated or repeated create from registering twice; a
        // registration failure is only logged.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                Logger.error("EventBusException : " + e.toString());
            }
        }
        handleLaunchExtras(getIntent().getExtras());
        LauncherPrefs prefs = AppSettings.getPrefs();
        firstLaunch = prefs.isFirstLaunch();
        launcherManager = new LauncherManager(this);
        // collectPending is set here on first launch and again when the first-launch popup is
        // dismissed.
        if (firstLaunch) {
            launcherManager.collectPending = true;
        }
        activityHolder.setActivity(this);
        setContentView(R.layout.view_launcher);
        AppSettings.getAppManager().init(this);
        itemRepository = AppSettings.getItemRepository();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Layout flags let content draw behind the status and navigation bars; applyTheme
            // later colors the status and navigation frames instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        initializeScreen();
    }

    /**
     * Unregisters only what was created: receivers exist only once finishStartup has run, and
     * static references to this activity are cleared so other code sees no home activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("home activity destroy!!!");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (appWidgetHost != null) {
            appWidgetHost.stopListening();
        }

        currentActivity = null;
        if (appUpdateReceiver != null) {
            unregisterReceiver(appUpdateReceiver);
        }
        if (iconChangeReceiver != null) {
            unregisterReceiver(iconChangeReceiver);
        }
        if (quickListReceiver != null) {
            unregisterReceiver(quickListReceiver);
        }
        if (launcherManager != null) {
            launcherManager.dismiss();
        }
        if (getDesktop() != null) {
            getDesktop().release();
        }

        BpApplication.setHomeActivity(null);

        AppSettings.getAppManager().release();
        dismissPopups();
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Places an item sent on the EventBus onto the desktop on the main thread, switching to its
     * page or appending a page first.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(ItemEvent event) {
        if (event != null) {
            Item item = event.item;
            if (item != null) {
                int page = item.getPage();

                // With 3 pages, an item on page 2 switches the desktop to page 2, while pages 3
                // and above trigger addPage(true); the item is then added to its stored page
                // either way.
                if (page < getDesktop().getPages().size()) {
                    getDesktop().setCurrentItem(page);
                } else {
                    getDesktop().addPage(true);
                }
                getDesktop().addItemToPage(event.item, event.item.getPage());
            }
        }
    }

    /**
     * A new launch intent is handled like the first: extras are read, then the pending
     * notification click is replayed without waiting for a redraw.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchExtras(intent.getExtras());
        launchPendingNotifyIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (launcherManager != null) {
            launcherManager.onPause();
        }
    }

    /**
     * Request code 1 is this activity's storage request; a grant saves the blurred background and
     * opens all apps, a denial opens all apps without it, and other request codes go to
     * permissionCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs once per permission entry, so a request with several permissions would run the
        // action once for each.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (1 == requestCode) {
                    if (1 == pendingAction) {
                        saveWallpaperBackground();
                        openAllApps();
                    }
                } else if (permissionCallback != null) {
                    permissionCallback.onPermissionGranted();
                }
            } else {
                if (1 == requestCode) {
                    if (1 == pendingAction) {
                        openAllApps();
                    }
                } else if (permissionCallback != null) {
                    permissionCallback.onPermissionDenied();
                }
            }
        }
    }

    private boolean firstResume = true;

    /**
     * The first resume only schedules finishStartup after 1 s and starts the services; later
     * resumes refresh apps unless BpApplication.skipAppRefresh is set, reset the home page and
     * resume launcherManager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BpApplication.setHomeActivity(this);
        currentActivity = this;
        if (firstResume) {
            handler.removeMessages(22);
            handler.sendEmptyMessageDelayed(22, 1000L);
            BackgroundServiceStarter.start(this);
            SecondaryServiceStarter.start(this);
        } else {
            if (!BpApplication.skipAppRefresh) {
                AppSettings.getAppManager().refresh();
            }
            // Returning while the left page is shown reports the home page as hidden.
            if (mainPager.getCurrentItem() != 1) {
                onHomeHidden();
            }
            onReturnHome();
            if (launcherManager != null) {
                launcherManager.onResume();
            }
            BackgroundServiceStarter.start(this);
            SecondaryServiceStarter.start(this);
        }
    }

    /**
     * Restarts widget updates after a stop; the static host stays null until initAppWidgets runs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (appWidgetHost != null)
            appWidgetHost.startListening();
        currentActivity = this;
    }

    /**
     * Fills the desktop and dock from loaded icons: if icons are still unloaded it shows a loading
     * screen and starts AppLoader, and the listener fills the views and hides the loading screen
     * when loading ends.
     */
    protected void setupIconLoader() {
        // Clearing the preference here is why onCreate reads firstLaunch before initializeScreen
        // runs.
        if (AppSettings.getPrefs().isFirstLaunch()) {
            AppSettings.getPrefs().setFirstLaunch(false);
        }
        AppSettings.getAppManager().addIconLoadListener(new IconLoadListener() {
            @Override
            public boolean onLoaded(List<App> apps) {
                getDesktop().initDesktopItems();
                getDock().initDockItems();
                hideLoading();
                Logger.info("icon load finish time : " + System.currentTimeMillis());
                return false;
            }
        });
        AppSettings.getAppManager().addIconLoadCallback(new IconLoadCallback() {
        });
        if (!AppSettings.getAppManager().iconsLoaded) {
            String loading = getString(R.string.loading_desktop);
            showLoading(loading);
            StatusBarUtil.init(AppContext.get());
            AppLoader.getInstance(AppContext.get()).load(100);
        } else {
            getDesktop().setActivity(this);
            getDesktop().initDesktopItems();
            getDock().initDockItems();
        }
    }

    /**
     * Set from remote config in openAllApps; stays 0.0 until that callback runs.
     */
    double searchLimit = 0.0;
    /**
     * Sets up the drag handles, the dock and the search bar.
     */

    protected void setupSearchAndDrag() {
        // Wires the drag handles, sets this activity as the dock's home and opens SearchActivity
        // from the search button, going through BpApplication's home activity only while AppUtils
        // reports it valid.
        new DragHandleHelper().attach(this, homePage.findViewById(R.id.leftDragHandle), homePage.findViewById(R.id.rightDragHandle), getItemOption());
        getDock().setHome(this);
        searchButton = homePage.findViewById(R.id.rl_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Analytics.logEvent("L_Notification", "search click",
                        null, 0L);
                if (AppUtils.isActivityValid(BpApplication.getHomeActivity())) {
                    BpApplication.getHomeActivity().startActivityForClass(SearchActivity.class);
                }
            }
        });
        getDesktop().setDesktopEditListener(this);
        getDesktop().setPageIndicator(getDesktopIndicator());
        // The indicator gets one extra page, the left page, on top of the desktop pages.
        getDesktopIndicator().setMode(0);
        getDesktopIndicator().setExtraPageNum(1);
        final LauncherPrefs prefs = AppSettings.getPrefs();
        getDesktop().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Outside edit mode the search button stays visible and desktop page 0 counts as
                // the home page; in edit mode the button is hidden.
                previousDesktopPage = currentDesktopPage;
                currentDesktopPage = getDesktop().getCurrentItem();
                getDesktopOptionView().setHomePageSelected(prefs.getHomePage() == position);
                if (!getDesktop().getInEditMode()) {
                    searchButton.setVisibility(View.VISIBLE);
                    if (currentDesktopPage == 0) {
                        onHomeShown();
                    }
                    if (currentDesktopPage != 0) {
                        onHomeHidden();
                    }
                } else {
                    searchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reverses onEditModeExited: the option view comes back, the search button goes, and the
     * indicator and dock are hidden.
     */
    @Override
    public void onEditModeEntered() {
        // A visible notification-enter icon triggers onHomeHidden first.
        if (notifyEnterIcon.getVisibility() == View.VISIBLE) {
            onHomeHidden();
        }
        searchButton.setVisibility(View.GONE);
        ScreenUtil.animateIn(100L, getDesktopOptionView());
        setIndicatorVisible(false);
        setDockVisible(false);
        setNavigationVisible(false);
    }

    /**
     * Applies the saved look: visibility, the minibar, optional fullscreen window flag, and
     * desktop, dock and system bar frame colors.
     */
    public final void applyTheme() {
        updateAllVisibility();
        updateMinibar();
        LauncherPrefs prefs = AppSettings.getPrefs();
        if (prefs.isFullscreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getDesktop().setBackgroundColor(prefs.getDesktopBackgroundColor());
        getDock().setBackgroundColor(prefs.getDockBackgroundColor());
        getStatusFrame().setBackgroundColor(prefs.getSystemBarColor());
        getNavigationFrame().setBackgroundColor(prefs.getSystemBarColor());
    }

    /**
     * Removes the current page, asking for confirmation when it is not empty.
     */

    @Override
    public void onPageRemove() {
        // An empty page is removed at once; otherwise a confirmation dialog opens and its callback
        // removes the page with its items.
        if (getDesktop().isCurrentPageEmpty()) {
            getDesktop().removeCurrentPage();
        } else {
            DialogHelper.showConfirmDialog(this, getString(R.string.remove), "This page is not empty. Those items will also be removed.", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    getDesktop().removeCurrentPage();
                }
            });
        }
    }

    public void onHomeShown() {

    }

    public void onHomeHidden() {

    }

    /**
     * Removes the item from the desktop or dock and deletes it from storage.
     */

    public final void removeItem(@NonNull Item item) {
        // Desktop items are looked up by cell on the current page, so the item must be on the page
        // being shown; other locations are treated as dock items.
        Desktop desktop = getDesktop();
        if (ItemLocation.Desktop.equals(item._location)) {
            desktop.removeItemView(desktop.getCurrentPage().coordinateToChildView(new Point(item._x, item._y)),
                    true);
        } else {
            Dock dock = getDock();
            dock.removeItemView(dock.coordinateToChildView(new Point(item._x, item._y)), true);
        }
        // The stored record is deleted after the view is removed, and widget items also release
        // their id from the host so the system stops updating them.
        itemRepository.deleteItem(item, true);
        try {
            if (Item.Type.WIDGET.equals(item.getType()) && appWidgetHost != null) {
                appWidgetHost.deleteAppWidgetId(item.getWidgetValue());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts an app with activity options built from the tapped view and resets the home page;
     * this launcher's own package is never started, and a start failure shows the uninstalled-app
     * toast.
     */
    public final void launchApp(@NonNull Context context, @NonNull App info, @Nullable View view) {
        if (info != null && !"live.wallpaper.glittering.diamond".equals(info._packageName)) {
            try {
                context.startActivity(ScreenUtil.getLaunchIntent(info), getActivityOptions(view));
                onReturnHome();
            } catch (Exception ex) {
                ex.printStackTrace();
                ScreenUtil.showToast(context, R.string.toast_app_uninstalled);
            }
        }
    }

    public final void startItemAction(@NonNull Item item) {
        // Suppressing the next return keeps folder, option and edit state when the user comes back
        // from the launched item.
        suppressNextReturn = true;
        AppSettings.getItemLauncher().launch(this, item);
    }

    /**
     * Opens all apps with the reveal anchored at the default point.
     */

    public final void revealFromCenter() {
        // Passing no view and a 0,0 point takes the explicit-point branch, so the anchor becomes
        // 0,0.
        setRevealAnchor(null, 0, 0);
    }

    @Override
    public void startActivityWithExtras(Class cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    /**
     * Computes the reveal anchor from the given view or point and opens all apps.
     */

    public final void setRevealAnchor(View view, int x, int y) {
        // A positive point or a missing view uses the given point; otherwise the view's center is
        // used, e.g. a view at 100,400 of size 80x120 gives 140,460, moved up by half of 14 dp
        // when an app icon shows its label and then by the status frame height.
        if (x > 0 && y > 0 || view == null) {
            anchorX = x;
            anchorY = y;
        } else {
            int[] loc = new int[2];
            view.getLocationInWindow(loc);
            anchorX = loc[0];
            anchorY = loc[1];
            anchorX = (int) (anchorX + view.getWidth() / 2.0f);
            anchorY = (int) (anchorY + view.getHeight() / 2.0f);
            if (view instanceof AppItemView) {
                AppItemView item = (AppItemView) view;
                if (item != null && item.getShowLabel()) {
                    anchorY = (int) (anchorY - ScreenUtil.dpToPx(14.0f) / 2.0f);
                }
            }
            anchorY -= getStatusFrame().getHeight();
        }
        // Opening all apps goes through the storage permission step, which saves the blurred
        // background when it can.
        pendingAction = 1;
        checkStoragePermission();
    }

    /**
     * Opened for result 9847 so the tool page's app list is refreshed when it returns.
     */
    public void openAppList(int pos) {
        Intent intent = new Intent(this, AppListActivity.class);
        intent.putExtra("param_name", pos);
        startActivityForResult(intent, 9847);
    }

    public void openEmoji(boolean fromQuickBar) {
        startActivityForClass(EmojiActivity.class);
    }

    public void openGame(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startActivityWithExtras(GameActivity.class, bundle);
    }

    /**
     * The home screen is idle only when no folder popup, item options, edit mode, clean, boost or
     * tool popup, or launcherManager overlay is showing; onBackPressed branches on this.
     */
    public boolean isIdle() {
        if (getFolderPopup() != null && getFolderPopup().isPopupShowing()) {
            return false;
        }

        if (getItemOption() != null && getItemOption().isShowingOptions()) {
            return false;
        }

        if (getDesktop() != null && getDesktop().getInEditMode()) {
            return false;
        }
        if (cleanPopup != null && cleanPopup.isShowing()) {
            return false;
        }
        if (boostPopup != null && boostPopup.isShowing()) {
            return false;
        }

        if (toolPopup != null && toolPopup.isShowing()) {
            return false;
        }
        if (launcherManager != null && launcherManager.isShowing()) {
            return false;
        }
        return true;
    }

    @Override
    public void startActivityForClass(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    /**
     * Replaces any boost or clean popup with the tool popup, at most one at a time through
     * popupShowing; special sets cleanMode and skips dimming the bars, and clean adds a dismiss
     * listener that restores the bar colors.
     */
    public void showToolPopup(boolean clean, boolean special) {
        if (!popupShowing) {
            if (boostPopup != null) {
                if (boostPopup.isShowing()) {
                    boostPopup.dismiss();
                }
            }
            if (cleanPopup != null) {
                if (cleanPopup.isShowing()) {
                    cleanPopup.dismiss();
                }
            }
            // popupShowing stays true until message 18, which the tool popup sends when its work
            // ends however it was closed, or dismissPopups clears it.
            cleanMode = special;
            popupShowing = true;
            toolPopup = new ToolPopup(this);
            if (!special) {
                StatusBarUtil.setStatusBarColor(HomeActivity.this, getResources().getColor(R.color.black_50));
                StatusBarUtil.setNavigationBarColor(HomeActivity.this, getResources().getColor(R.color.black_50));
            }
            toolPopup.show(getRootView());
            if (clean) {
                toolPopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        StatusBarUtil.setStatusBarColor(HomeActivity.this, LauncherPrefs.getInstance().getSystemBarColor());
                        StatusBarUtil.setNavigationBarColor(HomeActivity.this, LauncherPrefs.getInstance().getSystemBarColor());
                    }
                });
            }
        }
    }

    public AppConfig getConfigManager() {
        return appConfig;
    }
}
