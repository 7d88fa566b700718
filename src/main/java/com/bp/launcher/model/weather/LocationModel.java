package com.bp.launcher.model.weather;

/**
 * The server's answer to LocationRequest: the city, and the URL prefix of the weather icons.
 */
public class LocationModel {
    public String city;
    public String iconUrlPrefix;
}
