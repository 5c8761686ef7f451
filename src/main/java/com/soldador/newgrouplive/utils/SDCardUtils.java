package com.soldador.newgrouplive.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks on local storage.
 */
public class SDCardUtils {

    /**
     * True when path names an existing file.
     */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }
}
