package com.bp.engine.config;

import com.bp.BpApplication;
import com.bp.network.ApiRequest;

/**
 * The init config of this app type, sent with the default params.
 */
public class ConfigRequestImpl extends ApiRequest implements ConfigRequest {

    @Override
    public void prepare() {
        setParams(null);
    }

    @Override
    public String getUrl() {
        return "http://api.example/v1/config/" + BpApplication.getInstance().getAppType();
    }
}
