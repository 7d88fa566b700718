/*
 * Both loads report to one shared listener. refresh reads a JSON file under the app's root path on
 * the shared executor, while loadRemote sends an ApiRequest whose callback parses the answer's
 * result field. Both go through parse, which turns an entry's lock off when its id is in the
 * comma-separated unlocked-ids preference that unlock appends to. A missing or unreadable cache
 * still reports an empty list as loaded, whereas a bad server answer reports onFailed.
 */
package com.bp.data;

import com.bp.BpApplication;
import com.bp.http.client.request.ResponseCallback;
import com.bp.model.WallpaperModel;
import com.bp.network.ApiRequest;
import com.quanotra.util.ExecutorHolder;
import com.quanotra.util.Logger;
import com.quanotra.util.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The gallery's wallpaper list: the copy cached on disk (answered off the UI thread, empty when
 * there is none yet) and the server's list for an app type (answered on the UI thread). Wallpapers
 * unlocked by a rewarded video stay unlocked in both.
 */
public class WallpaperLoader {
    /**
     * The preference holds the unlocked ids, each followed by a comma, e.g. "12,40,".
     */
    private static final String UNLOCKED_KEY = "wallpaper_unlocked_ids";
    private static final WallpaperLoader instance = new WallpaperLoader();

    public interface LoadListener {
        void onFailed();

        void onLoaded(List<WallpaperModel> list, boolean isLoadCache);
    }

    /**
     * Each callback reads this once into a local, so setting it to null before a load finishes
     * stops that load's report.
     */
    private LoadListener listener;

    public static WallpaperLoader getInstance() {
        return instance;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /** Loads the cached list that the gallery wrote after its last server load. */
    public void refresh() {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<WallpaperModel> list = new ArrayList<>();
                File file = new File(BpApplication.rootPath + File.separator + "wallpapers" + File.separator + "local_data_json.txt");
                if (file.exists()) {
                    try {
                        // A file that fails to read or parse is logged and leaves the list empty
                        // rather than failing the load.
                        List<WallpaperModel> cached = parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                        if (cached != null) {
                            list = cached;
                        }
                    } catch (IOException | RuntimeException e) {
                        Logger.error(e);
                    }
                }
                LoadListener l = listener;
                if (l != null) {
                    // isLoadCache is true here and false for server lists.
                    l.onLoaded(list, true);
                }
            }
        });
    }

    public void loadRemote(int type, String pkg) {
        ApiRequest request = new ApiRequest() {
            @Override
            public String getUrl() {
                return "http://api.example/v1/wallpaper/list/" + type;
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName", pkg);
        request.setParams(params);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                List<WallpaperModel> list = null;
                try {
                    JSONObject object = new JSONObject(content);
                    // Only code 0 counts; any other code, a missing field or a null parse result
                    // leaves list null and reports onFailed.
                    if (object.getInt("code") == 0) {
                        list = parse(object.getString("result"));
                    }
                } catch (JSONException | RuntimeException e) {
                    Logger.error(e);
                }
                LoadListener l = listener;
                if (l == null) {
                    return;
                }
                if (list == null) {
                    l.onFailed();
                } else {
                    l.onLoaded(list, false);
                }
            }

            @Override
            public void onFailure() {
                LoadListener l = listener;
                if (l != null) {
                    l.onFailed();
                }
            }
        });
    }

    /** The wallpaper was unlocked by a rewarded video: free from now on. */
    public void unlock(WallpaperModel model) {
        model.unLock = 0;
        List<String> ids = unlockedIds();
        // The id string is checked against the stored list so repeated unlocks append it only
        // once; the model itself is unlocked either way.
        if (!ids.contains(String.valueOf(model.id))) {
            Prefs.putString(BpApplication.getInstance(), UNLOCKED_KEY, Prefs.getString(BpApplication.getInstance(), UNLOCKED_KEY, "") + model.id + ",");
        }
    }

    private List<WallpaperModel> parse(String json) {
        List<WallpaperModel> list = new Gson().fromJson(json, new TypeToken<List<WallpaperModel>>() {
        }.getType());
        if (list != null) {
            List<String> ids = unlockedIds();
            for (WallpaperModel model : list) {
                // Only entries locked with value 1 are changed, and an id is matched as its string
                // form.
                if (model.unLock == 1 && ids.contains(String.valueOf(model.id))) {
                    model.unLock = 0;
                }
            }
        }
        return list;
    }

    private List<String> unlockedIds() {
        // The trailing comma adds no empty entry, since split drops trailing empty strings; the
        // fixed-size list returned is only read.
        return Arrays.asList(Prefs.getString(BpApplication.getInstance(), UNLOCKED_KEY, "").split(","));
    }
}
