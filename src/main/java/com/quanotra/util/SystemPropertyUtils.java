package com.quanotra.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (as with "getprop") through the hidden
 * android.os.SystemProperties class.
 */
public class SystemPropertyUtils {

    /**
     * @return the property value, or "" when it is unset or can't be read
     */
    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }
}
