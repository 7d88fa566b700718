/*
 * Carries an icon pack from the server's JSON to the screens. Gson fills the public fields through
 * the no-argument constructor, the feed reads them through NotifyResModel, and the pack travels
 * between components as a Parcelable.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An icon pack as the server sends it.
 */
public class IconModel implements Parcelable, NotifyResModel {
    public int iconId;
    public String title;
    public String typeName;
    public String resourcePath;
    public String pkgName;

    public IconModel() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: id, title, type name, path,
     * package. Changing one order without the other shifts every later field.
     */
    protected IconModel(Parcel in) {
        iconId = in.readInt();
        title = in.readString();
        typeName = in.readString();
        resourcePath = in.readString();
        pkgName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconId);
        dest.writeString(title);
        dest.writeString(typeName);
        dest.writeString(resourcePath);
        dest.writeString(pkgName);
    }

    /** The pack's series, as logged when it is tapped. */
    public String getSeriesName() {
        return typeName;
    }

    @Override
    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getResId() {
        // The numeric id becomes a string to fit NotifyResModel; for example, 42 becomes "42".
        return String.valueOf(iconId);
    }

    @Override
    public String getImageUrl() {
        return resourcePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IconModel> CREATOR = new Creator<IconModel>() {
        @Override
        public IconModel createFromParcel(Parcel in) {
            return new IconModel(in);
        }

        @Override
        public IconModel[] newArray(int size) {
            return new IconModel[size];
        }
    };
}
