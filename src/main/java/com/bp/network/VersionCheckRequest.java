package com.bp.network;

/**
 * Asks whether a newer version of the package in the params exists; the result holds hasNew.
 */
public class VersionCheckRequest extends ApiRequest {
    @Override
    public String getUrl() {
        return "http://api.example/v1/version/check";
    }
}
