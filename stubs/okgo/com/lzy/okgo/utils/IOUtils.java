// Stand-in for OkGo 3.x (com.lzy.net:okgo): file helpers.
package com.lzy.okgo.utils;

import java.io.File;

public class IOUtils {
    /** Makes the folder and its parents; a plain file in the way is deleted first. */
    public static boolean createFolder(File folder) {
        if (folder == null) return false;
        if (folder.exists() && !folder.isDirectory()) folder.delete();
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean delFileOrFolder(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) delFileOrFolder(child);
        }
        return file.delete();
    }
}
