package com.bp.launcher.model;

/**
 * One song from the media store, as the music list shows it.
 */
public class Song {
    public int id;
    public String title;
    public String album;
    public int album_id;
    public String artist;
    public String url;
    public String display_name;
    public int duration;
    public long size;
}
