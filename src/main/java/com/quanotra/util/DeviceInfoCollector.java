/*
 * Gathers device and app facts into a DeviceInfo object during construction, writes that object
 * out through AppUtils, and hands it to an optional listener. The constructor creates the empty
 * DeviceInfo first, and collectDeviceInfo fills it through setters. Any exception that escapes
 * collection leaves the field null, and getDeviceInfo then returns null. Values read inside their
 * own try block keep their defaults (-1 for numbers, "" for strings) when that block fails, and
 * the remaining steps still run.
 */
package com.quanotra.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bp.BpApplication;
import com.bp.core.base.app.AppContext;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * All collection runs synchronously in the constructor, and the listener is called before the
 * constructor returns, unless collection failed.
 */
public class DeviceInfoCollector {

    private final Context context;
    /**
     * May be null, in which case notifyListener does nothing.
     */
    private final DeviceInfoListener listener;
    /**
     * Null once collection has thrown; otherwise it is the same object that was written out and
     * passed to the listener.
     */
    private DeviceInfo deviceInfo;

    public interface DeviceInfoListener {
        void onDeviceInfoReady(DeviceInfo deviceInfo);
    }

    public DeviceInfoCollector(Context context, DeviceInfoListener listener) {
        this.context = context;
        this.listener = listener;

        // Must run before collection, because collectDeviceInfo only calls setters on this object
        // and never creates it.
        initDeviceInfo();

        // 收集设备信息
        try {
            collectDeviceInfo();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed collection gives no device info, so the listener is not called with it.
            deviceInfo = null;
        }

        if (deviceInfo != null) {
            notifyListener(deviceInfo);
        }
    }

    private void collectDeviceInfo() {
        Logger.info("getting device info");
        String androidId = "";
        String deviceId = "";

        int sdkVersion = -1;
        String releaseVersion = Build.VERSION.RELEASE;

        int appVersionCode = -1;
        String appVersionName = "";
        TelephonyManager telephonyService;
        int coreCount = -1;

        int screenWidth;
        int screenHeight;
        float screenInches;

        String totalMemory = "";
        String macAddress = "";

        String manufacturer;
        String unionModel;
        String model;

        try {
            androidId = Prefs.getString(AppContext.get(), "aid", "");
            // The id is cached in Prefs under "aid". A stored value is reused; otherwise the
            // secure ANDROID_ID setting is read, and if that is empty too a random UUID is made.
            // Whichever value is chosen is saved, so later runs report the same id.
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(BpApplication.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)) {
                    androidId = UUID.randomUUID().toString();
                }
                Prefs.putString(AppContext.get(), "aid", androidId);
            }

            // 获取SDK版本号
            sdkVersion = Build.VERSION.SDK_INT;

            // 电话管理器
            telephonyService = (TelephonyManager) BpApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // 无线连接管理器
            WifiManager wifiManager = (WifiManager) BpApplication.getAppContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();

        } catch (Exception e) {
        }

        // Errors in the block above are dropped without a log, so androidId or sdkVersion can keep
        // "" or -1. Here, a failed package lookup leaves the version code at -1 and the version
        // name at "".
        try {
            PackageManager pm = BpApplication.getAppContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(BpApplication.getAppContext().getPackageName(), 0);
            if (pi != null) {
                appVersionCode = pi.versionCode;
                appVersionName = pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取屏幕大小信息
        DisplayMetrics dm = new DisplayMetrics();
        // The display step has no try block of its own, so an exception here reaches the
        // constructor's catch and discards the whole result.
        WindowManager windowManager = (WindowManager) BpApplication.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Pixels divided by physical dots per inch give inches per side, and the diagonal is
        // rounded to a whole number. For example, 1080x1920 at 420 dpi gives 2.571 and 4.571
        // inches, a diagonal of about 5.245, stored as 5.0.
        float width = screenWidth / dm.xdpi;
        float height = screenHeight / dm.ydpi;
        double diagonalInches = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        screenInches = Math.round(diagonalInches);

        // 获取总运存大小
        BufferedReader reader = null;
        try {
            // Only the first line of /proc/meminfo is read, which on Linux is the MemTotal line.
            // The text after the colon is kept, trimmed, with its unit (such as "3809452 kB"), and
            // a read error leaves totalMemory as "".
            FileInputStream memInfoStream = new FileInputStream("/proc/meminfo");
            reader = new BufferedReader(new InputStreamReader(memInfoStream));
            String result = reader.readLine();
            if (!TextUtils.isEmpty(result)) {
                String[] infoArr = result.split(":");
                if (infoArr.length > 1) {
                    if (!TextUtils.isEmpty(infoArr[1])) {
                        totalMemory = infoArr[1].trim();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // manufacturer 厂商
        manufacturer = SystemPropertyUtils.get("ro.product.brand");

        // union model 机型
        unionModel = SystemPropertyUtils.get("ro.product.name");

        // model 型号
        model = SystemPropertyUtils.get("ro.product.model");

        deviceInfo.setAndroidId(androidId);
        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setSdkVersion(sdkVersion);
        deviceInfo.setReleaseVersion(releaseVersion);
        deviceInfo.setAppVersionCode(appVersionCode);
        deviceInfo.setAppVersionName(appVersionName);
        deviceInfo.setCoreCount(coreCount);
        deviceInfo.setScreenWidth(screenWidth);
        deviceInfo.setScreenHeight(screenHeight);
        deviceInfo.setScreenInches(screenInches);
        deviceInfo.setTotalMemory(totalMemory);
        deviceInfo.setMacAddress(macAddress);
        deviceInfo.setBrand(manufacturer);
        deviceInfo.setProductName(unionModel);
        deviceInfo.setModel(model);
        // Width and height in pixels joined by "x", e.g. "1080x1920".
        deviceInfo.setResolution(screenWidth + "x" + screenHeight);

        // Written under the name "device_info" before the constructor notifies the listener; an
        // exception from this write also lands in the constructor's catch.
        AppUtils.writeObjectToFile(context, "device_info", deviceInfo);

    }

    private void initDeviceInfo() {
        deviceInfo = new DeviceInfo();
    }

    private void notifyListener(DeviceInfo deviceInfo) {
        if (listener != null) {
            listener.onDeviceInfoReady(deviceInfo);
        }
    }

    /**
     * Returns the result fixed at construction; nothing collects again later.
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
