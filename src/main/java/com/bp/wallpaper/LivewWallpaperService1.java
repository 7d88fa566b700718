// Stand-in for the engine's live-wallpaper renderer: the second service name of the 3D wallpaper,
// so that a new one can be applied while the first runs. It draws the file's poster.
package com.bp.wallpaper;

public class LivewWallpaperService1 extends LivewWallpaperService {
}
