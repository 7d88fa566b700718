/*
 * equalsIgnoreCase lets "HUAWEI" or "Xiaomi" match, and a null MANUFACTURER gives false.
 */
package com.quanotra.util;

import android.os.Build;

/**
 * Device maker checks by Build.MANUFACTURER.
 */
public class RomUtils {

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
