/*
 * Fetches the list of extra wallpaper themes and hands it to a callback. The first non-empty
 * result is kept in memory so later calls answer from it without a request. The reply is a JSON
 * envelope whose result text holds a list of ClassifyModel. Entries without an icon address are
 * removed before delivery.
 */
package com.bp.launcher.folder;

import android.text.TextUtils;

import com.bp.http.client.request.ResponseCallback;
import com.bp.model.ClassifyModel;
import com.bp.launcher.model.ResponseModel;
import com.bp.network.ApiRequest;
import com.bp.network.ClassifyRequest;
import com.quanotra.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreDataLoader {

    private final MoreDataCallback callback;
    /**
     * Set only after a successful reply that leaves at least one entry; until then each loadData
     * call sends a new request.
     */
    private List<ClassifyModel> cachedModels;

    public MoreDataLoader(MoreDataCallback callback) {
        this.callback = callback;
    }

    public void loadData() {
        // Without a callback or its context there is nothing to build the request from, so the
        // call returns without notifying anyone.
        if (callback == null || callback.getContext() == null) {
            return;
        }
        // The cached list object itself is delivered, so a caller that modifies it changes what
        // later calls receive.
        if (cachedModels != null && cachedModels.size() > 0) {
            callback.onDataLoaded(cachedModels);
            return;
        }

        ApiRequest request = new ClassifyRequest();
        HashMap<String, String> map = new HashMap<>();
        // The type code comes from a string resource and the package name from the running app.
        map.put("type", callback.getContext().getString(R.string.default_type_code));
        map.put("pkgName", callback.getContext().getPackageName());
        request.setParams(map);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.debug("moredata content = " + content);
                ResponseModel model = new ResponseModel();
                try {
                    // A reply that is missing code, msg or result, or is not JSON at all, throws
                    // here and is reported as a failure.
                    JSONObject object = new JSONObject(content);
                    model.code = object.getInt("code");
                    model.msg = object.getString("msg");
                    model.result = object.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onLoadFailed();
                    return;
                }
                // Any non-zero code, or a reply that parses to an empty list, is dropped silently;
                // only a transport failure or an unreadable reply reaches onLoadFailed.
                if (model.code == 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ClassifyModel>>() {
                    }.getType();
                    // result is kept as text and parsed a second time by Gson into the model list.
                    List<ClassifyModel> list = gson.fromJson(model.result, listType);
                    if (list != null && list.size() > 0) {
                        // 去掉没有图标地址的条目
                        for (Iterator<ClassifyModel> iterator = list.iterator(); iterator.hasNext(); ) {
                            ClassifyModel classifyModel = iterator.next();
                            if (TextUtils.isEmpty(classifyModel.iconUrl)) {
                                iterator.remove();
                            }
                        }
                        if (list != null && list.size() > 0) {
                            cachedModels = list;
                            callback.onDataLoaded(cachedModels);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                callback.onLoadFailed();
            }
        });
    }
}
