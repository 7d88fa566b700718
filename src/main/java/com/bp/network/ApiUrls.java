/*
 * Endpoint URLs built once, when the class is first loaded, from the application's app type and
 * package name.
 */
package com.bp.network;

import com.bp.BpApplication;

public class ApiUrls {
    /**
     * Static fields initialize in textual order. These two must stay above the URLs that use them,
     * or those URLs would contain "null".
     */
    static String appType = BpApplication.getInstance().getAppType();
    static String packageName = BpApplication.getInstance().getPackageName();


    public static final String notifyUrl = "http://api.example/v1/notify/type/"
            + appType + "/" + packageName;

    public static final String iconsUrl = "http://api.example/v1/icons/type/"
            + appType;

    public static String pulldownUrl = "http://api.example/v1/notify/pulldown/" + appType + "/" + packageName;

    public static String weatherIconBase = ServerHost.resolve("http://l.yimg.com/a/i/us/we/52/");
    public static String weatherUrl = "http://api.example/v1/weather/local";

    public static String boxUrl = "http://api.example/v1/notify/box/" + appType;
    public static String randomUrl = "http://api.example/v1/notify/random/" + appType;

}
