/*
 * Runs the app's network requests against the local server whose base URL AppStart.server() gives,
 * and checks each answer the way its caller reads it. Callback requests report to an Answer, which
 * keeps the content or the failure and whether it arrived on the main thread. Its await idles the
 * Robolectric main looper until either arrives or ten seconds pass. envelope then splits the
 * code/msg/result JSON into a ResponseModel. ApiService calls subscribe a Recorder observer
 * instead: the data lands in Recorder.data and any ApiException in Recorder.error.
 */
package com.bp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bp.AppStart;
import com.bp.BpApplication;
import com.bp.api.ApiClient;
import com.bp.api.ApiService;
import com.bp.base.BaseObserver;
import com.bp.core.request.LocationRequest;
import com.bp.core.request.WeatherRequest;
import com.bp.engine.config.ConfigRequestImpl;
import com.bp.http.client.request.RequestSender;
import com.bp.http.client.request.ResponseCallback;
import com.bp.launcher.model.ResponseModel;
import com.bp.launcher.model.weather.LocationModel;
import com.bp.model.ThemeBean;
import com.bp.module.search.model.HotSearchBean;
import com.google.gson.Gson;
import com.lwp.mvp.exception.ApiException;
import com.quanotra.util.Analytics;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ScopeProvider;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.mvp.base.BaseView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's requests against the server stand-in, read the way their callers read them. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    /**
     * The package sent as the asking app; the classify, notify and theme-list tests check that the
     * server leaves it out of what it lists.
     */
    private static final String PKG = "live.wallpaper.glittering.diamond";
    /**
     * Read again before every test; serverThatDoesNotAnswerIsAFailure puts the ServerHost property
     * back to this value when it ends.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
    }

    @Test
    public void versionCheckAnswersOnTheMainThread() throws Exception {
        Answer answer = send(withParams(new VersionCheckRequest(), "pkgName", PKG, "versionCode", "201915", "versionName", "2.4.4"));
        assertTrue(answer.onMainThread);
        // The envelope's result is itself JSON text, so it is parsed a second time to read hasNew.
        assertTrue(new JSONObject(envelope(answer).result).getBoolean("hasNew"));
    }

    @Test
    public void errorEnvelopeIsNoSuccess() throws Exception {
        // For an unknown package with only a versionCode, the server still answers with an
        // envelope, but with code 1, which success() reports as false.
        ResponseModel model = envelope(send(withParams(new VersionCheckRequest(), "pkgName", "no.such.app", "versionCode", "1")));
        assertFalse(model.success());
        assertEquals(1, model.code);
    }

    @Test
    public void serverThatDoesNotAnswerIsAFailure() throws Exception {
        String closed;
        // Port 0 binds any free port, and try-with-resources closes it at once, leaving a local
        // URL where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // Both the callback path and the ApiService path are pointed at the closed port; the
        // finally restores the server so later tests still reach it.
        System.setProperty(ServerHost.PROPERTY, closed);
        try {
            Answer answer = send(withParams(new ClassifyRequest(), "type", "1"));
            // A refused connection reaches onFailure, and, like onSuccess in the version check, on
            // the main thread.
            assertTrue(answer.failed);
            assertTrue(answer.onMainThread);
            Recorder recorder = new Recorder();
            ApiClient.getInstance().create(ApiService.class).getHotWords("v1/search/hotWord").subscribe(recorder.observer());
            // On the ApiService path the same refusal reaches the view as an ApiException with
            // code -1.
            assertEquals(-1, recorder.error.code);
        } finally {
            System.setProperty(ServerHost.PROPERTY, server);
        }
    }

    @Test
    public void loggedEventReachesTheServer() throws Exception {
        Analytics.logEvent("LWP_MainPage", "Help_Click", "logged.label", 3);
        String tracked = "";
        // The event may reach the server later, so /v1/tracked is polled every 50 ms, for at most
        // 10 s, until the label shows up; the sleep is the loop's step clause.
        for (long end = System.currentTimeMillis() + 10000; !tracked.contains("logged.label") && System.currentTimeMillis() < end; Thread.sleep(50)) {
            tracked = RequestSender.post(server + "/v1/tracked", "{}");
        }
        // The tracked events come back as JSON text in result, so the exact "label" pair is
        // matched as a substring.
        assertTrue(new JSONObject(tracked).getString("result").contains("\"label\":\"logged.label\""));
    }

    @Test
    public void classifyListsOtherAppsOfTheType() throws Exception {
        JSONArray apps = new JSONArray(envelope(send(withParams(new ClassifyRequest(), "type", "1", "pkgName", PKG))).result);
        // Type 1 gives three apps other than PKG, each with an iconUrl on this same server.
        assertEquals(3, apps.length());
        for (int i = 0; i < apps.length(); i++) {
            assertFalse(PKG.equals(apps.getJSONObject(i).getString("pkgName")));
            assertTrue(apps.getJSONObject(i).getString("iconUrl").startsWith(server + "/"));
        }
    }

    @Test
    public void exitRecommendImagesDownload() throws Exception {
        JSONArray apps = new JSONArray(envelope(send(withParams(new ExitRecommendRequest(), "type", "1", "pkgName", PKG))).result);
        final Bitmap[] icon = new Bitmap[1];
        // The first app's iconPath is downloaded, and the one-slot array lets the anonymous
        // listener hand the Bitmap out.
        ImageDownloader.download(BpApplication.getInstance(), apps.getJSONObject(0).getString("iconPath"), new ImageDownloader.ImageDownloadListener() {
            @Override
            public void onImageDownload(Bitmap image) {
                icon[0] = image;
            }
        });
        // Each pass idles the main looper so any work posted there can run, until the icon arrives
        // or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; icon[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(120, icon[0].getWidth());
    }

    @Test
    public void drawerBoxAsksForAStoreApp() throws Exception {
        // Only getUrl is overridden, so the request asks boxUrl with source=1; the reward in its
        // result must be type 4 with a non-empty pkgName.
        DataRequest request = new DataRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.boxUrl + "?source=1";
            }
        };
        Answer answer = new Answer();
        request.request(answer);
        JSONObject reward = new JSONObject(envelope(answer.await()).result);
        assertEquals(4, reward.getInt("type"));
        assertFalse(reward.getString("pkgName").isEmpty());
    }

    @Test
    public void notifyFeedHasEverySection() throws Exception {
        Answer answer = new Answer();
        new NotifyRequest().request(answer);
        JSONObject feed = new JSONObject(envelope(answer.await()).result);
        for (String section : new String[]{"icon", "wallpaper", "emoji", "app"}) {
            // The section name is the assert message, so a failure names the empty section.
            assertTrue(section, feed.getJSONArray(section).length() > 0);
        }
        // PKG is matched with its quotes, so a longer package name that contains it does not
        // count.
        assertFalse(feed.getJSONArray("app").toString().contains("\"" + PKG + "\""));
    }

    @Test
    public void configHoldsTheGameUrl() throws Exception {
        ConfigRequestImpl request = new ConfigRequestImpl();
        // prepare runs ahead of send. gameUrl is read with optString, so a missing key gives ""
        // and fails the equality instead of throwing.
        request.prepare();
        Answer answer = new Answer();
        request.send(answer);
        assertEquals(server + "/pages/games.html", new JSONObject(envelope(answer.await()).result).optString("gameUrl"));
    }

    @Test
    public void locationThenItsWeather() throws Exception {
        Answer location = new Answer();
        new LocationRequest().request(location);
        // The location result is mapped onto LocationModel by Gson, and that same model is handed
        // to the weather request below.
        LocationModel model = new Gson().fromJson(envelope(location.await()).result, LocationModel.class);
        assertEquals(server + "/a/i/us/we/52/", model.iconUrlPrefix);

        WeatherRequest request = new WeatherRequest();
        request.setLocation(model);
        Answer weather = new Answer();
        request.request(weather);
        // The weather answer is read from content directly, not through envelope; its city must
        // match the location and it must carry four forecasts.
        JSONObject answer = new JSONObject(weather.await().content);
        assertEquals(model.city, answer.getJSONObject("location").getString("city"));
        assertEquals(4, answer.getJSONArray("forecasts").length());
    }

    @Test
    public void hotWordsAndThemeSearch() {
        ApiService service = ApiClient.getInstance().create(ApiService.class);
        Recorder words = new Recorder();
        // Recorder keeps data as Object, so the result is cast back to the list type the observer
        // was typed with.
        service.getHotWords("v1/search/hotWord").subscribe(words.<List<HotSearchBean>>observer());
        assertEquals("Diamond", ((List<HotSearchBean>) words.data).get(0).getName());

        Recorder found = new Recorder();
        service.searchThemes(1, "diamond").subscribe(found.<List<ThemeBean>>observer());
        List<ThemeBean> themes = (List<ThemeBean>) found.data;
        // Page 1 of a "diamond" search gives two themes; the second title names Diamond and the
        // first has a background path.
        assertEquals(2, themes.size());
        assertTrue(themes.get(1).title.contains("Diamond"));
        assertNotNull(themes.get(0).getBgPath());
    }

    @Test
    public void themeListPagesWithoutTheAskingPackage() {
        ApiService service = ApiClient.getInstance().create(ApiService.class);
        List<String> seen = new ArrayList<>();
        // Pages 1 and 2 together must give five themes, and PKG in none of them.
        for (int page = 1; page <= 2; page++) {
            Recorder recorder = new Recorder();
            service.getThemeList(PKG, page).subscribe(recorder.<List<ThemeBean>>observer());
            for (ThemeBean theme : (List<ThemeBean>) recorder.data) {
                seen.add(theme.pkgName);
            }
        }
        assertEquals(5, seen.size());
        assertFalse(seen.contains(PKG));
    }

    @Test
    public void unknownThemeReachesTheView() {
        Recorder recorder = new Recorder();
        ApiClient.getInstance().create(ApiService.class).getThemeDetail("no.such.theme").subscribe(recorder.<ThemeBean>observer());
        // An unknown theme id reaches onApiError with code 404.
        assertEquals(404, recorder.error.code);
    }

    /**
     * pairs alternates key and value: with an odd count, pairs[i + 1] throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static ApiRequest withParams(ApiRequest request, String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        request.setParams(map);
        return request;
    }

    /**
     * The Answer comes back even when neither callback ran before the timeout; its content is then
     * null, which envelope reports.
     */
    private static Answer send(ApiRequest request) throws InterruptedException {
        Answer answer = new Answer();
        request.send(answer);
        return answer.await();
    }

    /** Reads the envelope the way the callers do. */
    private static ResponseModel envelope(Answer answer) throws Exception {
        // A timed-out request fails here as "no answer" rather than as a JSON parse error.
        assertNotNull("no answer", answer.content);
        JSONObject object = new JSONObject(answer.content);
        ResponseModel model = new ResponseModel();
        model.code = object.getInt("code");
        model.msg = object.getString("msg");
        // result is kept as a string; each caller parses it as the object or array it expects.
        model.result = object.getString("result");
        return model;
    }

    private static class Answer implements ResponseCallback {
        String content;
        boolean failed;
        boolean onMainThread;

        @Override
        public void onSuccess(String content) {
            this.content = content;
            // onMainThread is set by both callbacks, so it tells which thread delivered whichever
            // outcome came.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure() {
            failed = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        Answer await() throws InterruptedException {
            // The loop stops on content, failure or after 10 s; each pass idles the main looper so
            // callbacks posted there run, then sleeps 20 ms.
            for (long end = System.currentTimeMillis() + 10000; content == null && !failed && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    /** A view that keeps the error BaseObserver hands it, and an observer that keeps the data. */
    private static class Recorder implements BaseView {
        Object data;
        ApiException error;

        @Override
        public void onApiError(ApiException exception) {
            error = exception;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void showData(Object data) {
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public <T> AutoDisposeConverter<T> bindAutoDispose() {
            // The UNBOUND scope never disposes the subscription, so each call runs to its end.
            return AutoDispose.autoDisposable(ScopeProvider.UNBOUND);
        }

        <T> BaseObserver<T> observer() {
            // Each call gives a new observer bound to this view; only success is overridden, so
            // errors take BaseObserver's own path to onApiError.
            return new BaseObserver<T>(this) {
                @Override
                protected void onSuccess(T result) {
                    data = result;
                }
            };
        }
    }
}
