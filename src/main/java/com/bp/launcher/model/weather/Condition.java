package com.bp.launcher.model.weather;

/**
 * The current weather: temperature and its text.
 */
public class Condition {
    public int temperature;
    public String text;
    public int code;
}
