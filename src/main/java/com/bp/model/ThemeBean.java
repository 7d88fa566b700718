package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A launcher theme of the store, as the server sends it; tagFeature is 0 none, 1 hot, 2 new, 3 like.
 */
public class ThemeBean implements Parcelable {
    public String title;
    public String pkgName;
    public int tagFeature;
    public String bgPath;
    public List<String> previewList;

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
        return bgPath;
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
