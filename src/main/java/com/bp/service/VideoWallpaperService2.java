// Stand-in for the engine's video-wallpaper renderer: the second service name of the video
// wallpaper, so that a new one can be applied while the first runs. It draws the video's poster.
package com.bp.service;

public class VideoWallpaperService2 extends VideoWallpaperService {
}
