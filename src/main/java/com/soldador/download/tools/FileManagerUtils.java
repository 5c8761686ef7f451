/*
 * Helpers for files on local storage. They delete a single file, delete a directory tree
 * recursively, create a file after checking free space on the target's volume, and resolve a
 * preload cache folder under the app's internal files directory. createFile reports its outcome as
 * one of four int flags and never throws the creation's IOException. The preload folder is built
 * from the context held by DownloadUtil.INSTANCE, so that context must exist before the folder is
 * requested.
 */
package com.soldador.download.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.soldador.download.DownloadUtil;

import java.io.File;
import java.io.IOException;

/**
 * description：文件管理器
 */

public class FileManagerUtils {

    private static final String TAG = "FileManagerUtils";

    /**
     * Result codes returned by createFile; callers compare its return value against these
     * constants.
     */
    public static final int FLAG_SUCCESS = 1;

    public static final int FLAG_EXISTS = 2;

    public static final int FLAG_FAILED = 3;

    public static final int MEMORY_UNENOUGH = 4;

    /**
     * 删除指定路径的文件
     *
     * @param filePath 文件路径
     * @return 删除是否成功
     */
    public static boolean deleteFile(String filePath) {
        // Stays false unless the path exists, is a regular file and delete succeeds, so
        // directories and missing paths both give false.
        boolean deleted = false;
        SecurityManager checker = new SecurityManager();
        File file = new File(filePath);
        if (file.exists()) {
            // This check runs outside the try block, so any SecurityException it throws reaches
            // the caller instead of turning into false.
            checker.checkDelete(file.toString());
            if (file.isFile()) {
                try {
                    deleted = file.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        return deleted;
    }

    /**
     * 创建指定路径的文件
     *
     * @param context  上下文
     * @param filePath 文件路径
     * @param memory   创建文件所需内存空间
     * @return 返回创建文件结果，包括{@link #FLAG_SUCCESS}，
     * {@link #FLAG_EXISTS}, {@link #FLAG_FAILED},
     * {@link #MEMORY_UNENOUGH}
     */
    public static int createFile(Context context, String filePath, long memory) {
        // 获取目标路径所在存储的可用空间大小
        long freeMemSize = getUsableSpace(filePath);
        // 可用内存小于需要的内存大小时不创建文件
        if (freeMemSize < memory) {
            return MEMORY_UNENOUGH;
        }
        boolean success = false;
        File file = new File(filePath);
        if (file.exists()) {
            Log.e(TAG, "The file [ " + filePath + " ] has already exists");
            return FLAG_EXISTS;
        } else {
            // A trailing separator means the path names a directory, so it is refused before any
            // parent directory is created.
            if (filePath.endsWith(File.separator)) {
                Log.e(TAG, "The file [ " + filePath
                        + " ] can not be a directory");
                return FLAG_FAILED;
            }
            // Missing parent directories are created first, and if mkdirs fails the method stops
            // with FLAG_FAILED.
            if (!file.getParentFile().exists()) {
                Log.d(TAG, "creating parent directory...");
                if (!file.getParentFile().mkdirs()) {
                    Log.e(TAG, "created parent directory failed.");
                    return FLAG_FAILED;
                }
            }
            try {
                // createNewFile returns false if the file appeared after the exists check, and
                // that case is also reported as FLAG_FAILED.
                success = file.createNewFile();
                if (success) {
                    Log.i(TAG, "create file [ " + filePath + " ] success");
                } else {
                    return FLAG_FAILED;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "create file [ " + filePath + " ] failed");
                return FLAG_FAILED;
            }
        }
        return FLAG_SUCCESS;
    }

    /**
     * 获取指定路径所在存储的可用空间大小（字节）
     */
    private static long getUsableSpace(String filePath) {
        // Walks up from the absolute path to the nearest existing ancestor, since the target may
        // not exist yet. For example, /data/x/new.txt with only /data present measures the volume
        // of /data. If no ancestor exists the result is 0.
        File dir = new File(filePath).getAbsoluteFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir != null ? dir.getUsableSpace() : 0;
    }

    /**
     * 获取系统可用内存大小
     */
    private static long getFreeMem(Context context) {
        // Reads available system RAM, in bytes, from ActivityManager's MemoryInfo.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * 删除所有文件
     */
    public static void deleteAllFile(File file) {
        // Depth-first: children are deleted before their directory so it is empty when its own
        // delete runs. A null listFiles result counts as no children, and delete results are
        // ignored.
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            int len = files != null ? files.length : 0;
            for (int i = 0; i < len; i++) {
                deleteAllFile(files[i]);
            }
            file.delete();
        } else {
            if (file.exists())
                file.delete();
        }
    }

    public static String getH5PreloadCacheDir() {
        // Builds <filesDir>/preload, creating it if absent. It is returned with a trailing
        // separator so callers can append a file name directly.
        String downdir = getFilesDir(DownloadUtil.INSTANCE.getContext()) + File.separator + "preload";
        File downfile = new File(downdir);
        if (!downfile.exists()) {
            downfile.mkdirs();
        }
        return downdir + File.separator;
    }

    public static String getFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

}
