package com.bp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.bp.network.ServerHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import stub.server.StubServer;

/**
 * The start: Robolectric hosts the app. Creates BpApplication from the manifest, starts the
 * MAIN/LAUNCHER activity (or -Dactivity=class name, or -Dactivity=HOME for the home screen) with
 * the extras of -Dextras=key=value;key=value, lets the main looper settle, prints each visible
 * view's id and text and writes the window to target/start.png. A few launcher apps are listed on
 * the package manager first, for the home screen and the app drawer to show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        for (String label : new String[]{"Camera", "Clock", "Gallery", "Music", "Phone"}) {
            installLauncherApp("com.example." + label.toLowerCase(), label);
        }
        Activity activity = startActivity(System.getProperty("activity", ""), System.getProperty("extras", ""));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(root, "");
        File png = new File("target/start.png");
        writePng(root, png);
        System.out.println("== screen written to " + png.getAbsolutePath());
    }

    /** Lists a launcher app on the package manager, as a device's installed apps are. */
    public static void installLauncherApp(String packageName, String label) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }

    /** Starts the named activity, or the one that answers MAIN with LAUNCHER (or HOME). */
    public static Activity startActivity(String name, String extras) throws ClassNotFoundException, IOException {
        server();
        BpApplication app = (BpApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (name.isEmpty() || name.equals("HOME")) {
            intent.addCategory(name.isEmpty() ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_HOME).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no activity answers " + intent);
            }
            name = found.get(0).activityInfo.name;
        }
        intent.setClassName(app, name);
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Points the app at the server stand-in (stubs/server): the one that -Dbp.server names, else one
     * started here on a free loopback port. Returns its URL.
     */
    public static String server() throws IOException {
        if (System.getProperty(ServerHost.PROPERTY) == null) {
            HttpServer server = StubServer.start(0);
            System.setProperty(ServerHost.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty(ServerHost.PROPERTY);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
