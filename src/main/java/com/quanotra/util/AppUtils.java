package com.quanotra.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import com.bp.activity.ActMainActivity;
import com.bp.core.base.app.AppContext;
import com.bp.launcher.activity.IconsActivity;
import com.bp.model.IconModel;
import com.bp.model.WallpaperModel;
import com.bp.util.vip.DeviceCheck;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import live.wallpaper.glittering.diamond.R;

/**
 * App-wide static helpers.
 */
public class AppUtils {

    /**
     * Minimum time between two prompts for loading content over mobile data: one day.
     */
    private static final long NET_CHECK_INTERVAL = DateUtils.MILLIS_PER_DAY;

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * True when index is a valid position in list; a null list has none.
     */
    public static boolean isValidIndex(int index, List<?> list) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * True when more than interval ms have passed since lastTime.
     */
    public static boolean isIntervalPassed(long lastTime, long interval) {
        return System.currentTimeMillis() - lastTime > interval;
    }

    /**
     * What a gallery page asks before it can be applied: 0 nothing (free, or a VIP user), 1 a
     * rewarded video, 2 VIP.
     */
    public static int getUnlockLevel(WallpaperModel model) {
        if (model == null || DeviceCheck.isVip()) {
            return 0;
        }
        return model.unLock;
    }

    public static long getNetCheckInterval() {
        return NET_CHECK_INTERVAL;
    }

    /**
     * String resource from the application Context.
     */
    public static String getString(@StringRes int resId) {
        return AppContext.get().getString(resId);
    }

    /**
     * The package name, or "" when context is null.
     */
    public static String getPackageNameSafe(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static boolean isCurrentPackage(String packageName) {
        return AppContext.get().getPackageName().equals(packageName);
    }

    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            AppContext.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * versionName of this app, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * versionCode of this app, or -1 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * The advertising id. No advertising-id service (Google Play services) is at hand here, so
     * there is none: "".
     */
    public static String getAdId(Context context) {
        return "";
    }

    /**
     * ANDROID_ID, cached in Prefs under "aid" (as DeviceInfoCollector does). When the system has
     * none, a random UUID is stored instead, so the value stays the same across runs.
     */
    public static String getAndroidId() {
        Context context = AppContext.get();
        String androidId = Prefs.getString(context, "aid", "");
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = UUID.randomUUID().toString();
            }
            Prefs.putString(context, "aid", androidId);
        }
        return androidId;
    }

    /**
     * Language of the Context's configuration, e.g. "en".
     */
    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Default locale as language_COUNTRY, e.g. "en_US".
     */
    public static String getLocaleName() {
        return Locale.getDefault().toString();
    }

    /**
     * Package of the default home app. When no default is set this is the system resolver's
     * package ("android"); null when nothing resolves.
     */
    public static String getDefaultHomePackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /**
     * Name of the process this code runs in; the package name if it isn't found.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * True when activity is not null and neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * Records a notification click through Analytics; clickType is the event value.
     */
    public static void logNotifyClick(int clickType) {
        Analytics.logEvent("L_Notification", "Notify_Click", null, clickType);
    }

    /**
     * The screen a notification click opens: the icon pack iconId, else the gallery at the
     * wallpaper package; null when it names neither.
     */
    public static Intent buildLauncherIntent(Context context, String wallpaperPackage, int clickType, int iconId) {
        if (iconId != -1) {
            IconModel iconModel = new IconModel();
            iconModel.iconId = iconId;
            return new Intent(context, IconsActivity.class).putExtra("iconModel", iconModel).putExtra("from_notify", true);
        }
        if (!TextUtils.isEmpty(wallpaperPackage)) {
            return new Intent(context, ActMainActivity.class).putExtra("param_name", wallpaperPackage).putExtra("fromLauncher", true);
        }
        return null;
    }

    /**
     * List native ads follow the remote-config flag stored as "show_list_native_ads" (default
     * off).
     */
    public static boolean canShowListNativeAd(Context context) {
        return Prefs.getBoolean(context, "show_list_native_ads", false);
    }

    /**
     * Lucky box native ads follow the remote-config flag stored as "show_luckybox_native_ads"
     * (default on).
     */
    public static boolean shouldShowLuckyboxNativeAds(Context context) {
        return Prefs.getBoolean(context, "show_luckybox_native_ads", true);
    }

    /**
     * Loads the image at url into imageView with Glide. The request is resized to width x height
     * only when both are above 0, e.g. when the view has been laid out.
     */
    public static void loadImageInto(Context context, ImageView imageView, String url, int width,
                                     int height) {
        RequestBuilder<?> request = Glide.with(context).load(url);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }

    /**
     * Hides the soft keyboard of an Activity's window. Other Contexts have no window, so nothing
     * happens for them.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the system settings screen for choosing the default home app. Where that screen does
     * not exist, the home-app chooser is shown.
     */
    public static void setDefaultLauncher(Context context) {
        try {
            startActivity(context, new Intent(Settings.ACTION_HOME_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(context, Intent.createChooser(home, null));
        }
    }

    /**
     * Install referrer for the Play Store: "utm_source=<this package>&utm_medium=<medium>",
     * URL-encoded so it can be used as the value of a "referrer" query parameter.
     */
    public static String getReferrer(Context context, String medium) {
        return Uri.encode("utm_source=" + context.getPackageName() + "&utm_medium=" + medium);
    }

    public static void openPlayStoreApp(Context context, String packageName) {
        openPlayStoreApp(context, packageName, null);
    }

    /**
     * Opens the Play Store page of packageName, with getReferrer(context, ref) as referrer when
     * ref is not empty. Without the Play Store app the web page is opened instead.
     */
    public static void openPlayStoreApp(Context context, String packageName, String ref) {
        String query = "details?id=" + packageName;
        if (!TextUtils.isEmpty(ref)) {
            query = query + "&referrer=" + getReferrer(context, ref);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        intent.setPackage("com.android.vending");
        try {
            startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            openUrlInBrowser(context, "https://play.google.com/store/apps/" + query);
        }
    }

    public static void openUrlInBrowser(Context context, String url) {
        try {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
        }
    }

    /**
     * Non-Activity Contexts need FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Asks whether new content may be loaded over mobile data. Either answer is stored:
     * "can_load_mobie" gets the choice and "net_last_check_time" the current time, so the
     * question comes back after getNetCheckInterval(). onConfirm runs when the user agrees.
     *
     * @return the dialog, already shown
     */
    public static AlertDialog showMobileDataDialog(final Context context, final Runnable onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.mobile_data_tip)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.putBoolean(context, "can_load_mobie", true);
                        Prefs.putLong(context, "net_last_check_time", System.currentTimeMillis());
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.putBoolean(context, "can_load_mobie", false);
                        Prefs.putLong(context, "net_last_check_time", System.currentTimeMillis());
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Writes bitmap as a PNG file at path.
     *
     * @return true when the file was written
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.error(e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Writes content as UTF-8 to path, replacing the file; missing parent folders are created.
     */
    public static void writeStringToFile(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            close(out);
        }
    }

    /**
     * Serializes object into the app's private file named name (Context.openFileOutput).
     */
    public static void writeObjectToFile(Context context, String name, Serializable object) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
            out.writeObject(object);
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }
}
