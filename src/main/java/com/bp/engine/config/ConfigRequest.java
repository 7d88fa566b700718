package com.bp.engine.config;

import com.bp.http.client.core.RequestHandle;
import com.bp.http.client.request.ResponseCallback;

/**
 * The launcher's init config (its result holds gameUrl): prepare, then send.
 */
public interface ConfigRequest {
    void prepare();

    RequestHandle send(ResponseCallback callback);
}
