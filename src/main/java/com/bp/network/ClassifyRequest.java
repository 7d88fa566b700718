package com.bp.network;

/**
 * The "more" list: the store's apps of the type in the params, without the asking package.
 */
public class ClassifyRequest extends ApiRequest {
    @Override
    public String getUrl() {
        return "http://api.example/v1/classify";
    }
}
