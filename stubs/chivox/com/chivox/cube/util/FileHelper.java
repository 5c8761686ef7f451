// Stand-in for the Chivox speech-scoring SDK (com.chivox.cube.util.FileHelper): file helpers.
package com.chivox.cube.util;

import android.content.Context;

import java.io.File;

public class FileHelper {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** Deletes the folder and everything in it. */
    public static void deldir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deldir(child);
            }
        }
        dir.delete();
    }
}
