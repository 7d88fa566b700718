package com.bp.launcher.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the launcher lists it: one launcher activity with its label and icon. Two
 * apps are equal when they name the same activity.
 */
public class App {
    public String _label;
    public String _packageName;
    public String _className;
    public Drawable _icon;

    public App(String label, String packageName, String className, Drawable icon) {
        _label = label;
        _packageName = packageName;
        _className = className;
        _icon = icon;
    }

    public String getLabel() {
        return _label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof App)) {
            return false;
        }
        App app = (App) o;
        return _packageName.equals(app._packageName) && _className.equals(app._className);
    }

    @Override
    public int hashCode() {
        return _packageName.hashCode() * 31 + _className.hashCode();
    }
}
