package com.bp.network;

/**
 * The apps recommended when the gallery is left: icon and preview of each.
 */
public class ExitRecommendRequest extends ApiRequest {
    @Override
    public String getUrl() {
        return "http://api.example/v1/recommend/exit";
    }
}
