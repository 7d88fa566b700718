/*
 * Each task names its target file after the MD5 of the URL plus the URL's extension. Each start
 * runs one thread that streams the body into a temporary .part file and renames it onto the
 * target. The volatile state is written both by the caller and by that thread, so start sees the
 * thread's DONE or IDLE. cancel only sets a flag, which the copy loop checks after each read. A
 * failure or a cancel logs, deletes the partial file and returns to idle, so start can be called
 * again; the listener is not told.
 */
package com.bp.activity;

import com.bp.BpApplication;
import com.bp.network.ServerHost;
import com.quanotra.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one live wallpaper's file (a 3D scene or a video) into the wallpaper folder, reporting
 * progress (0 to 100) and completion to the listener from the download thread. A file already
 * there counts as done from the start; starting a done task reports completion at once, starting a
 * running one does nothing. The file gets its final name only when complete.
 */
public class DownloadTask {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;

    public interface Listener {
        void onComplete();

        void onProgress(int progress);
    }

    final int index;
    final String url;
    final byte wallpaperType;
    final String saveDir;
    public volatile int state;
    volatile boolean cancelled;
    Listener listener;
    private final File file;

    public DownloadTask(int index, String url, byte wallpaperType) {
        this.index = index;
        this.url = url;
        this.wallpaperType = wallpaperType;
        this.saveDir = BpApplication.getInstance().getWallpaperDir();
        // The name is the last path segment, for example "scene.mp4" from ".../a/scene.mp4", which
        // gives the extension ".mp4"; a null url gives an empty name and no extension.
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        // String.valueOf turns a null url into the text "null", so the MD5 is taken of that text
        // instead of failing.
        file = new File(saveDir, BpApplication.fileNameGenerator.generate(String.valueOf(url)) + ext);
        // Only a complete download is ever renamed to this name, so an existing file counts as
        // done.
        state = file.exists() ? STATE_DONE : STATE_IDLE;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * Synchronized, so that two callers cannot both see IDLE and start two threads.
     */
    public synchronized void start() {
        if (state == STATE_DONE) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        if (state == STATE_LOADING) {
            return;
        }
        state = STATE_LOADING;
        // Clears a cancel left over from an earlier run, which would otherwise stop this run at
        // its first read.
        cancelled = false;
        new Thread(this::download, "download-" + index).start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void download() {
        // The thread id keeps overlapping runs from writing the same temporary file.
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(ServerHost.resolve(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // A length of -1 means the server sent none, so progress stays 0 until completion.
            long total = connection.getContentLengthLong();
            long done = 0;
            int reported = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw new IOException("cancelled " + url);
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // For example, with total 2,000,000 and done 1,000,000 this gives 50; only
                    // changes are reported, so there are at most 101 calls.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != reported && listener != null) {
                        reported = progress;
                        listener.onProgress(progress);
                    }
                }
            }
            // The rename comes after the streams are closed, so the target never holds partial
            // data.
            if (!part.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
            state = STATE_DONE;
            if (listener != null) {
                listener.onComplete();
            }
        } catch (IOException e) {
            Logger.error(e);
            part.delete();
            // Back to idle, so a later start retries from scratch.
            state = STATE_IDLE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
