package com.bp.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * A row of the category panel: an app with its picture, or (isAd) a native ad row.
 */
public class ClassifyModel {
    public String name;
    public String iconUrl;
    public String preUrl;
    public String pkgName;
    public boolean isAd;
    public transient UnifiedNativeAd nativeAd;
}
