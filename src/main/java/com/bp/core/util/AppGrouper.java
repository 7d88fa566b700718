package com.bp.core.util;

import com.bp.launcher.model.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sections apps by the first letter of their label for the lettered app lists.
 */
public class AppGrouper {

    /**
     * Keys are the upper-case letters A to Z, and "#" for labels that start with anything else;
     * they come in sorted order, and each section keeps the order of the given list.
     */
    public static Map<String, List<App>> groupByLetter(List<App> apps) {
        Map<String, List<App>> sections = new TreeMap<>();
        for (App app : apps) {
            String label = app.getLabel() == null ? "" : app.getLabel().trim();
            String letter = label.isEmpty() ? "#" : label.substring(0, 1).toUpperCase(Locale.ROOT);
            if (letter.charAt(0) < 'A' || letter.charAt(0) > 'Z') {
                letter = "#";
            }
            List<App> section = sections.get(letter);
            if (section == null) {
                section = new ArrayList<>();
                sections.put(letter, section);
            }
            section.add(app);
        }
        return sections;
    }
}
