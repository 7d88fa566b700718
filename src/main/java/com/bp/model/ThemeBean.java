package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bp.network.ServerHost;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

/**
 * A launcher theme of the store, as the server sends it; tagFeature is 0 none, 1 hot, 2 new, 3 like.
 */
public class ThemeBean implements Parcelable, MultiItemEntity {
    public String title;
    public String pkgName;
    public int tagFeature;
    public String bgPath;
    public List<String> previewList;
    /** A list cell holding a native ad rather than a theme; neither field is parcelled. */
    public boolean isGoogleAd;
    public transient UnifiedNativeAd googleAd;

    public ThemeBean() {
    }

    protected ThemeBean(Parcel in) {
        title = in.readString();
        pkgName = in.readString();
        tagFeature = in.readInt();
        bgPath = in.readString();
        previewList = in.createStringArrayList();
    }

    public String getBgPath() {
        return resolveUrl(bgPath);
    }

    /** The server sends picture paths relative to its own host. */
    public static String resolveUrl(String path) {
        return path != null && path.startsWith("/") ? ServerHost.resolve("http://api.example" + path) : path;
    }

    /** 0 for an ad cell, 1 for a theme. */
    @Override
    public int getItemType() {
        return isGoogleAd ? 0 : 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(pkgName);
        dest.writeInt(tagFeature);
        dest.writeString(bgPath);
        dest.writeStringList(previewList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThemeBean> CREATOR = new Creator<ThemeBean>() {
        @Override
        public ThemeBean createFromParcel(Parcel in) {
            return new ThemeBean(in);
        }

        @Override
        public ThemeBean[] newArray(int size) {
            return new ThemeBean[size];
        }
    };
}
