/*
 * Holds a sticker pack's identifier and name and passes them between components as a Parcelable.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An emoji sticker pack, handed to the emoji detail screen.
 */
public class StickerPack implements Parcelable {
    public String identifier;
    public String name;

    public StickerPack(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    /**
     * Reads the identifier, then the name, matching the order in writeToParcel; swapping either
     * order would exchange the two values.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
