package com.bp.core.request;

import com.bp.http.client.core.RequestHandle;
import com.bp.http.client.request.ResponseCallback;
import com.bp.network.ApiRequest;

/**
 * Where the device is, as the server sees it: a LocationModel with the weather icon prefix.
 */
public class LocationRequest extends ApiRequest {

    public LocationRequest() {
        setParams(null);
    }

    @Override
    public String getUrl() {
        return "http://api.example/v1/location";
    }

    public RequestHandle request(ResponseCallback callback) {
        return send(callback);
    }
}
