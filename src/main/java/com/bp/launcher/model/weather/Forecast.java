package com.bp.launcher.model.weather;

import com.bp.network.ServerHost;

/**
 * One day's forecast. Its icon is the icon prefix (a path on the weather icon host, or a full URL)
 * plus the weather code.
 */
public class Forecast {
    public String day;
    public int low;
    public int high;
    public String text;
    public int code;
    public String iconPrefix;

    public String getIconUrl() {
        String prefix = iconPrefix == null ? "" : iconPrefix;
        if (prefix.startsWith("/")) {
            prefix = "http://l.yimg.com" + prefix;
        }
        return ServerHost.resolve(prefix + code + ".gif");
    }
}
