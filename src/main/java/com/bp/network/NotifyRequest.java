package com.bp.network;

import com.bp.http.client.core.RequestHandle;
import com.bp.http.client.request.ResponseCallback;

/**
 * The left page's feed (icons, wallpapers, emoji packs, apps) for this app's type and package.
 */
public class NotifyRequest extends ApiRequest {

    public NotifyRequest() {
        setParams(null);
    }

    @Override
    public String getUrl() {
        return ApiUrls.notifyUrl;
    }

    public RequestHandle request(ResponseCallback callback) {
        return send(callback);
    }
}
