/*
 * Installs fake activities into Robolectric's package manager and checks the app list AppLoader
 * builds from them. Only activities with a MAIN filter in the LAUNCHER category are listed, sorted
 * by label without regard to case. Listeners hear from refresh only when the list has changed, and
 * an Item is matched back to its App. The loader comes from getInstance, so all tests share it;
 * labels leaves out this app's own package so the assertions see only the test apps. A second test
 * checks the letter sections made by AppGrouper.groupByLetter.
 */
package com.bp.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import com.bp.core.listener.AppListListener;
import com.bp.core.util.AppGrouper;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The app list the drawer, the picker and the desktop are built from. */
@RunWith(RobolectricTestRunner.class)
public class AppLoaderTest {
    private Context context;
    private AppLoader loader;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        loader = AppLoader.getInstance(context);
    }

    /**
     * Registers an activity named after the package plus ".Main", carrying the given label, with a
     * MAIN filter in the LAUNCHER category, or the DEFAULT category when launcher is false, which
     * makes an entry the loader must leave out.
     */
    private void install(String packageName, String label, boolean launcher) throws Exception {
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = application;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(launcher ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }

    /** Labels of the apps this test installed, leaving out this app's own. */
    private List<String> labels(List<App> apps) {
        List<String> labels = new ArrayList<>();
        for (App app : apps) {
            if (!app._packageName.equals(context.getPackageName())) {
                labels.add(app.getLabel());
            }
        }
        return labels;
    }

    @Test
    public void listsLauncherActivitiesByLabelAndTellsListenersOfChanges() throws Exception {
        install("test.zoo", "Zoo", true);
        install("test.mail", "mail", true);
        install("test.service", "Service", false);
        // "mail" comes before "Zoo" even though lowercase m sorts after uppercase Z in plain
        // string order, so the sort ignores case; "Service" is missing because its filter lacks
        // LAUNCHER.
        assertEquals(Arrays.asList("mail", "Zoo"), labels(loader.loadApps(context, true)));

        final List<List<App>> changes = new ArrayList<>();
        loader.addAppListListener(new AppListListener() {
            @Override
            public boolean onAppsChanged(List<App> apps) {
                changes.add(apps);
                return false;
            }
        });
        // Nothing was installed since the last load, so this refresh must not call the listener.
        loader.refresh();
        assertTrue(changes.isEmpty());
        install("test.notes", "Notes", true);
        // After a new install, refresh passes the listener the whole updated list, not only the
        // added app.
        loader.refresh();
        assertEquals(Arrays.asList("mail", "Notes", "Zoo"), labels(changes.get(0)));

        App mail = loader.getApps().get(labels(loader.getApps()).indexOf("mail"));
        // An app item made from an App finds that same App, while a widget item finds none and
        // gives null.
        assertEquals(mail, loader.findApp(Item.newAppItem(mail)));
        assertNull(loader.findApp(Item.newWidgetItem(3)));
    }

    @Test
    public void groupsAppsByFirstLetter() {
        List<App> apps = new ArrayList<>();
        for (String label : new String[]{"apple", "Zoo", "9gag", "Atlas"}) {
            apps.add(new App(label, "p." + label, "p." + label + ".Main", null));
        }
        Map<String, List<App>> sections = AppGrouper.groupByLetter(apps);
        // Sections come back ordered "#" first, then letters; the label starting with a digit
        // falls under "#", and "apple" and "Atlas" share "A" whatever their case.
        assertEquals(Arrays.asList("#", "A", "Z"), new ArrayList<>(sections.keySet()));
        assertEquals(Arrays.asList("apple", "Atlas"), labels(sections.get("A")));
        assertEquals(Arrays.asList("9gag"), labels(sections.get("#")));
    }
}
