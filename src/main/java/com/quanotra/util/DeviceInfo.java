/*
 * Each of the sixteen private fields has one setter that stores the value as given, with no
 * checks, so null strings and zero numbers pass through unchanged. No getters are declared, and no
 * field is transient, so every field goes into the serialized form.
 */
package com.quanotra.util;

import java.io.Serializable;

/**
 * Device snapshot filled by DeviceInfoCollector and written to a file with Java serialization.
 */
public class DeviceInfo implements Serializable {

    /**
     * Pinned to 1 so a file written before a compatible field change still deserializes; changing
     * it makes reading older files fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String androidId;
    private String deviceId;
    private int sdkVersion;
    private String releaseVersion;
    private int appVersionCode;
    private String appVersionName;
    private int coreCount;
    private int screenWidth;
    private int screenHeight;
    /**
     * Diagonal size is a float, unlike the integer pixel width and height.
     */
    private float screenInches;
    /**
     * Total memory and resolution are strings, not numbers, so they serialize as text in whatever
     * form the setter received.
     */
    private String totalMemory;
    private String macAddress;
    private String brand;
    private String productName;
    private String model;
    private String resolution;

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setCoreCount(int coreCount) {
        this.coreCount = coreCount;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenInches(float screenInches) {
        this.screenInches = screenInches;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
