package com.quanotra.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class WallpaperUris {

    /**
     * Uri of a local file for handing to another app. From API 24 (N) this is a content URI from
     * the FileProvider with the given authority, because file:// URIs can't leave the app there;
     * below that it is a file:// URI.
     */
    public static Uri getUri(Activity activity, String filePath, String fileProviderAuthority) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, fileProviderAuthority, file);
        }
        return Uri.fromFile(file);
    }
}
