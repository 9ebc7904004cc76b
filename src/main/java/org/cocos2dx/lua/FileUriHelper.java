package org.cocos2dx.lua;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/** file:// URIs for sharing local files (the game screen allows them through its empty VM policy). */
public class FileUriHelper {
    public static String toSharePath(Context context, String path) {
        // A null or empty path gives "", not a URI.
        return TextUtils.isEmpty(path) ? "" : Uri.fromFile(new File(path)).toString();
    }

    /** The size of the file behind a share path, 0 when it is missing. */
    public static long getFileSize(String sharePath) {
        String path = Uri.parse(sharePath).getPath();
        // File.length also gives 0 for a file that does not exist.
        return path == null ? 0 : new File(path).length();
    }
}
