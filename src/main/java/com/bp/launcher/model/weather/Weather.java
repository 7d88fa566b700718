package com.bp.launcher.model.weather;

import java.util.List;

/**
 * The weather server's answer: the city, the current observation and the coming days.
 */
public class Weather {
    public Location location;
    public Observation current_observation;
    public List<Forecast> forecasts;

    public static class Location {
        public String city;
    }

    public static class Observation {
        public Condition condition;
    }
}
