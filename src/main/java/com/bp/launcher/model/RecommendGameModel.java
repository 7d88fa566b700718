package com.bp.launcher.model;

/**
 * A game the server recommends in the quick-app picker: its name, icon and the page it plays on.
 */
public class RecommendGameModel {
    public String name;
    public String pkgName;
    public String iconUrl;
    public String url;
}
