package com.bp.model;

/**
 * One reward or recommendation from the server (lucky box, pull-down list): the package it
 * advertises, its picture, title and description, and for icon and wallpaper rewards the file and
 * its resource id.
 */
public class PullDownModel {
    public int type;
    public String pkgName;
    public int resourceId;
    public String title;
    public String desc;
    public String recomPath;
    public String url;

    @Override
    public String toString() {
        return "PullDownModel{type=" + type + ", pkgName=" + pkgName + ", resourceId=" + resourceId + "}";
    }
}
