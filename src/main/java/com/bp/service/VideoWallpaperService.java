// Stand-in for the engine's video-wallpaper renderer: it draws the video's poster (its first
// frame) instead of playing it.
package com.bp.service;

import com.bp.wallpaper.LivewWallpaperService;

public class VideoWallpaperService extends LivewWallpaperService {
}
