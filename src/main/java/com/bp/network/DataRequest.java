package com.bp.network;

import com.bp.http.client.core.RequestHandle;
import com.bp.http.client.request.ResponseCallback;

/**
 * The lucky box: one reward (a PullDownModel) picked by the server, sent with the default params.
 */
public class DataRequest extends ApiRequest {

    public DataRequest() {
        setParams(null);
    }

    @Override
    public String getUrl() {
        return ApiUrls.boxUrl;
    }

    public RequestHandle request(ResponseCallback callback) {
        return send(callback);
    }
}
