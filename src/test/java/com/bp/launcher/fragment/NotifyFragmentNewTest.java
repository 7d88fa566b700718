package com.bp.launcher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.AppStart;
import com.bp.Settle;
import com.bp.launcher.activity.HomeActivity;
import com.quanotra.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import live.wallpaper.glittering.diamond.R;

/** The home's left page as the app starts it, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotifyFragmentNewTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppStart.installLauncherApp("com.example.app1", "App 1");
        AppStart.installLauncherApp("com.example.app2", "App 2");
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private NotifyFragmentNew start() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.startActivity("HOME", "");
        Settle.until(() -> home.getDesktopController().getToolPage() != null);
        return (NotifyFragmentNew) home.getDesktopController().getToolPage();
    }

    private int count(View root, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void leftPageShowsWeatherAndFeedFromTheServer() throws Exception {
        NotifyFragmentNew page = start();
        assertNotNull(page);
        final View root = page.getView();
        final TextView city = root.findViewById(R.id.tv_city);
        Settle.until(() -> city.getText().length() > 0 && count(root, R.id.rv_apps) > 0);
        assertEquals("London", city.getText().toString());
        assertEquals("12", ((TextView) root.findViewById(R.id.tv_today_temp)).getText().toString());
        assertEquals(4, count(root, R.id.rv_forecast));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_weather).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_personalization).getVisibility());
        assertTrue(count(root, R.id.rv_emoji) > 0);
        // 320 px wide: slots of 25 px with 26 px gaps fit six times into 90 % of the width
        assertEquals(6, count(root, R.id.rv_app_quick));
    }

    @Test
    public void onWifiTheCachesAreFetchedAndOnMobileDataTheUserIsAskedFirst() throws Exception {
        NotifyFragmentNew page = start();
        Prefs.putLong(context, "item_loader_time_0", 0L);
        Prefs.putLong(context, "item_loader_time_1", 0L);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        Prefs.putLong(context, "net_last_check_time", 0L);
        page.dialog = null;
        new RefreshTask(page).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.dialog);
        assertTrue(page.dialog.isShowing());
        assertEquals(0L, Prefs.getLong(context, "item_loader_time_0", 0L));

        page.dialog.dismiss();
        page.dialog = null;
        setNetwork(ConnectivityManager.TYPE_WIFI);
        new RefreshTask(page).run();
        Settle.until(() -> Prefs.getLong(context, "item_loader_time_0", 0L) > 0);
        assertNull(page.dialog);
        assertTrue(Prefs.getLong(context, "item_loader_time_0", 0L) > 0);
    }
}
