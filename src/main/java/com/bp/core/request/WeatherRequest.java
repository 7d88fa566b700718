package com.bp.core.request;

import com.bp.http.client.core.RequestHandle;
import com.bp.http.client.request.ResponseCallback;
import com.bp.launcher.model.weather.LocationModel;
import com.bp.network.ApiRequest;
import com.bp.network.ApiUrls;

import java.util.HashMap;

/**
 * The weather of a location; the answer is the Weather JSON itself, with no envelope.
 */
public class WeatherRequest extends ApiRequest {

    public void setLocation(LocationModel location) {
        HashMap<String, String> map = new HashMap<>();
        map.put("city", location.city);
        setParams(map);
    }

    @Override
    public String getUrl() {
        return ApiUrls.weatherUrl;
    }

    public RequestHandle request(ResponseCallback callback) {
        return send(callback);
    }
}
