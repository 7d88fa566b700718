package com.bp.model;

import java.util.List;

/**
 * The left page's feed as the server sends it.
 */
public class NotifyModel {
    public List<IconModel> icon;
    public List<WallpaperModel> wallpaper;
    public List<EmojiType> emoji;
    public List<APPCommModel> app;
}
