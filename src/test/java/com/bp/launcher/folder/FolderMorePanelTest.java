/*
 * Covers MoreDataLoader and FolderBottomView. The loader fetches a list of ClassifyModel items
 * from the server named by the ServerHost.PROPERTY system property and reports to a
 * MoreDataCallback. The panel shows that list in a view that opens, expands and collapses.
 * Receiver implements the callback: it records every delivery and failure and, when given a panel,
 * passes each list on to it. setUp keeps the address from AppStart.server(), and tearDown writes
 * it back into the property after tests that point it at a local HttpServer or at a port with no
 * listener.
 */
package com.bp.launcher.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.AppStart;
import com.bp.Settle;
import com.bp.model.ClassifyModel;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.ThemeDetailActivity;
import com.bp.network.ServerHost;
import com.quanotra.util.DensityUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import live.wallpaper.glittering.diamond.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "more" panel under a folder and the loader that fills it. */
@RunWith(RobolectricTestRunner.class)
public class FolderMorePanelTest {
    /**
     * Address restored into ServerHost.PROPERTY after each test.
     */
    private String server;
    private Activity activity;

    /** Feeds the panel the way the folder popup does, and records what arrives. */
    private class Receiver implements MoreDataCallback {
        final FolderBottomView panel;
        /**
         * One entry per onDataLoaded call, in arrival order.
         */
        final List<List<ClassifyModel>> loaded = new ArrayList<>();
        /**
         * Number of onLoadFailed calls.
         */
        int failures;

        Receiver(FolderBottomView panel) {
            this.panel = panel;
        }

        /**
         * The loader gets its Context from the callback; here that is the plain activity built in
         * setUp.
         */
        @Override public Context getContext() {
            return activity;
        }

        @Override public void onDataLoaded(List<ClassifyModel> list) {
            loaded.add(list);
            // The loader-only tests pass a null panel and only record the data.
            if (panel != null) {
                panel.setData(list);
            }
        }

        @Override public void onLoadFailed() {
            failures++;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
        // A plain Activity is enough both as the Context and as the host of the panel.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.setProperty(ServerHost.PROPERTY, server);
    }

    @Test
    public void panelOpensWithTheServersListTogglesAndOpensTheTappedTheme() throws Exception {
        FrameLayout host = new FrameLayout(activity);
        FolderBottomView panel = new FolderBottomView(activity);
        host.addView(panel, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(host);
        int full = DensityUtil.dpToPx(activity, 400);
        // The panel is given its fully expanded height of 400dp in pixels; its open height is
        // checked as 185dp.
        panel.prepareAnimations(full);
        Receiver receiver = new Receiver(panel);
        new MoreDataLoader(receiver).loadData();

        View content = panel.getChildAt(0);
        int open = DensityUtil.dpToPx(activity, 185);
        // Once the data arrives, the panel's content opens to 185dp.
        Settle.until(() -> content.getHeight() == open);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(open, content.getHeight());
        RecyclerView grid = panel.findViewById(R.id.rl_more);
        // type 1 apps of the stand-in, the app itself left out
        assertEquals(3, grid.getAdapter().getItemCount());

        View bar = panel.findViewById(R.id.rl_top);
        // One tap on the top bar expands the content to the full height; a second tap brings it
        // back to the open height.
        bar.performClick();
        Settle.until(() -> content.getHeight() == full);
        assertEquals(full, content.getHeight());
        bar.performClick();
        Settle.until(() -> content.getHeight() == open);
        assertEquals(open, content.getHeight());

        // Rows are laid out after the data, so the test waits for a child before tapping the first
        // one.
        Settle.until(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // The detail screen is started through the application, so its intent is read from the
        // application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), started.getComponent().getClassName());
        // A tapped item opens the detail screen with theme_type 5 and a ThemeBean whose pkgName is
        // the first loaded item's.
        assertEquals(5, started.getIntExtra("theme_type", 0));
        ThemeBean theme = started.getParcelableExtra("theme_info");
        assertEquals(receiver.loaded.get(0).get(0).pkgName, theme.pkgName);
    }

    @Test
    public void loaderDropsItemsWithoutIconAndReusesItsCache() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port; the handler counts every request it answers.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The response has code 0, and its result field is a JSON string holding two items, of
            // which only "a" has an iconUrl.
            byte[] body = ("{\"code\":0,\"msg\":\"\",\"result\":\"[{\\\"name\\\":\\\"a\\\",\\\"pkgName\\\":\\\"p.a\\\",\\\"iconUrl\\\":\\\"/a.png\\\"},"
                    + "{\\\"name\\\":\\\"b\\\",\\\"pkgName\\\":\\\"p.b\\\"}]\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        try {
            System.setProperty(ServerHost.PROPERTY, "http://127.0.0.1:" + fake.getAddress().getPort());
            Receiver receiver = new Receiver(null);
            MoreDataLoader loader = new MoreDataLoader(receiver);
            loader.loadData();
            // The first load answers asynchronously, over HTTP.
            Settle.until(() -> receiver.loaded.size() == 1);
            assertEquals(1, receiver.loaded.get(0).size());
            assertEquals("p.a", receiver.loaded.get(0).get(0).pkgName);

            // The second load is answered from the cache: the delivery count is already 2 without
            // waiting, and the server has still seen one request.
            loader.loadData();
            assertEquals(2, receiver.loaded.size());
            assertEquals(1, requests.get());
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void loaderReportsAServerThatDoesNotAnswer() throws Exception {
        // Binds a free port and closes it at the end of the try block, leaving an address with no
        // listener, so the load fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(ServerHost.PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        }
        Receiver receiver = new Receiver(null);
        new MoreDataLoader(receiver).loadData();
        // Exactly one failure is reported, and no list is delivered.
        Settle.until(() -> receiver.failures == 1);
        assertEquals(1, receiver.failures);
        assertTrue(receiver.loaded.isEmpty());
    }
}
