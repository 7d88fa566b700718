/*
 * Fetches one server list, icon packs or wallpapers chosen by type, and reports it through a
 * LoadCallback. Call init first, then prepare to read the stored time of the last successful
 * fetch, then needsUpdate to decide whether to call fetch. fetch reports a start, the parsed list
 * on success, and an end in every outcome. The fetch time is stored in Prefs per type, so two
 * loaders of the same type share it.
 */
package com.bp.loader;

import com.bp.BpApplication;
import com.bp.http.client.request.ResponseCallback;
import com.bp.model.IconModel;
import com.bp.model.WallpaperModel;
import com.bp.network.ApiRequest;
import com.bp.network.ApiUrls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanotra.util.Logger;
import com.quanotra.util.Prefs;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Fetches a list from the server for the left page: type 0 the icon packs, type 1 the
 * wallpapers. A list is fetched again once an hour has passed since the last fetch.
 */
public class ItemLoader<T> {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    public static final long UPDATE_INTERVAL = 60 * 60 * 1000L;

    private int type;
    private LoadCallback<T> callback;
    private long lastFetchTime;
    /**
     * Volatile so that a cancel made on one thread is seen when the response callback reads the
     * flag.
     */
    private volatile boolean cancelled;

    public void init(int type, LoadCallback<T> callback) {
        this.type = type;
        this.callback = callback;
    }

    /**
     * One key per type; for example, type 1 reads and writes "item_loader_time_1".
     */
    private String timeKey() {
        return "item_loader_time_" + type;
    }

    /** Reads when the list was last fetched. */
    public void prepare() {
        lastFetchTime = Prefs.getLong(BpApplication.getInstance(), timeKey(), 0L);
    }

    /**
     * Before prepare, or with no stored time, lastFetchTime is 0 and this returns true. For
     * example, a fetch 61 minutes ago gives 3,660,000 > 3,600,000, so true; exactly one hour gives
     * false.
     */
    public boolean needsUpdate() {
        return System.currentTimeMillis() - lastFetchTime > UPDATE_INTERVAL;
    }

    public void cancel() {
        cancelled = true;
    }

    public void fetch() {
        // A cancel made before this call is undone here; only a cancel made while the request is
        // out stops the list.
        cancelled = false;
        // Captures the callback so that a later init does not redirect this response.
        final LoadCallback<T> cb = callback;
        if (cb != null) {
            cb.onLoadStart();
        }
        ApiRequest request = new ApiRequest() {
            @Override
            public String getUrl() {
                return type == 0 ? ApiUrls.iconsUrl
                        : "http://api.example/v1/wallpaper/list/" + BpApplication.getInstance().getAppType();
            }
        };
        request.setParams(null);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // A non-zero code or a cancel drops the list and leaves the stored time
                    // unchanged.
                    if (object.getInt("code") == 0 && !cancelled) {
                        // The element type is chosen here by type, not from T, so type 0 must be
                        // an ItemLoader<IconModel> and type 1 an ItemLoader<WallpaperModel>.
                        Type listType = type == 0 ? new TypeToken<List<IconModel>>() {
                        }.getType() : new TypeToken<List<WallpaperModel>>() {
                        }.getType();
                        List<T> list = new Gson().fromJson(object.getString("result"), listType);
                        // The time is stored only after the list has parsed, so a malformed result
                        // keeps the old time.
                        lastFetchTime = System.currentTimeMillis();
                        Prefs.putLong(BpApplication.getInstance(), timeKey(), lastFetchTime);
                        if (cb != null) {
                            cb.onLoaded(list);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                // onLoadEnd follows every success response, including a bad code, a cancel or a
                // parse error; onFailure sends it too.
                if (cb != null) {
                    cb.onLoadEnd();
                }
            }

            @Override
            public void onFailure() {
                if (cb != null) {
                    cb.onLoadEnd();
                }
            }
        });
    }
}
