/*
 * Base for requests that POST their params map as one flat JSON object of strings to the URL from
 * getUrl. The device language is added when the map has no "language" entry.
 */
package com.bp.network;

import android.util.Log;

import com.bp.BpApplication;
import com.bp.http.client.core.RequestHandle;
import com.bp.http.client.request.RequestSender;
import com.bp.http.client.request.ResponseCallback;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest extends BaseRequest {
    public HashMap<String, String> params = new HashMap<String, String>();

    public RequestHandle send(final ResponseCallback callback) {
        Logger.debug("request url = " + getUrl());
        // Returns the handle from RequestSender.post; the response arrives through the given
        // callback.
        return RequestSender.post(BpApplication.getApp(), getUrl(), buildJsonParams(), callback);
    }

    protected String buildJsonParams() {
        JSONObject obj = new JSONObject();
        // entrySet is a live view, so a "language" entry put after this line is still iterated and
        // sent.
        Set<Entry<String, String>> entries = params.entrySet();
        if (!params.containsKey("language")) {
            params.put("language", AppUtils.getLanguageCode(BpApplication.getApp()));
        }
        Iterator<Entry<String, String>> it = entries.iterator();
        Entry<String, String> entry;
        while (it.hasNext()) {
            entry = it.next();
            try {
                // An entry that JSONObject rejects is printed and left out; the rest are still
                // sent.
                obj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i("RequestParam", "param = " + obj.toString());
        return obj.toString();
    }

    public void setParams(HashMap<String, String> param) {
        // Starts from the app's default params and lays the given entries over them, so on a
        // duplicate key the caller's value wins. Null or empty input keeps just the defaults.
        params = BpApplication.getApp().getDefaultParams();
        if (param != null && param.size() > 0) {
            params.putAll(param);
        }
    }
}
