package com.bp.network;

/**
 * The one setting that points the app's server hosts (http://api.example, the weather icon host)
 * at another server, such as the stand-in on this machine (stubs/server): the system property
 * bp.server, e.g. http://127.0.0.1:8642. Without it every URL stays as the code writes it.
 */
public class ServerHost {
    public static final String PROPERTY = "bp.server";
    private static final String[] HOSTS = {"http://api.example", "http://l.yimg.com"};

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        for (String host : HOSTS) {
            if (url.startsWith(host + "/")) {
                return server + url.substring(host.length());
            }
        }
        return url;
    }
}
