package com.bp.launcher.util;

import java.util.Locale;

/**
 * The letter a name is filed under in lettered lists: its first letter A to Z, "#" for anything
 * else.
 */
public class SortKeyUtil {

    public static String getSortLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        String letter = name.trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
