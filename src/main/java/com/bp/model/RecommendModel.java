package com.bp.model;

/**
 * An app recommended when leaving the gallery: its icon, its preview picture and its package.
 */
public class RecommendModel {
    public String pkgName;
    public String iconPath;
    public String recomPath;
}
