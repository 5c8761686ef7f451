/*
 * Builds the path of a "preload" folder under the app's internal files directory, creating the
 * folder when it does not exist, and returns the path with a trailing separator so file names can
 * be appended directly.
 */
package com.soldador.weex.preload;

import com.solvadex.base.GSBaseApplication;

import java.io.File;

public class FileManagerUtils {
    /**
     * 获取离线h5存储空间目录
     */
    public static String getH5PreloadCacheDir(){
        String path=getFilesDir(GSBaseApplication.getApplication()) + File.separator + "preload";
        File dir =new File(path);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return path + File.separator;
    }

    /**
     * 项目存储根目录
     */
    public static String getFilesDir(android.content.Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
