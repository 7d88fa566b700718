package com.bp.network;

/**
 * A request to the app's server, known by the URL it goes to.
 */
public abstract class BaseRequest {
    public abstract String getUrl();
}
