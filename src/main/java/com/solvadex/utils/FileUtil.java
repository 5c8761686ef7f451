package com.solvadex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solvadex.base.GSBaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 应用内文件目录：H5 资源包在 files/h5/&lt;packageTag&gt;，RN 资源包在 files/rn/&lt;name&gt;。
 */
public class FileUtil {

    private static final String H5_DIR = "h5";
    private static final String RN_DIR = "rn";
    private static final String CAPTURE_FILE = "capture.jpg";

    private FileUtil() {
    }

    public static String getFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 图片等临时保存目录（外部私有目录，不可用时用内部 files）。
     */
    public static String getSaveFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getH5ResourceDir() {
        return getFilesDir(GSBaseApplication.getApplication()) + File.separator + H5_DIR;
    }

    public static String getRnResourceDir() {
        return getFilesDir(GSBaseApplication.getApplication()) + File.separator + RN_DIR;
    }

    /**
     * 本地 H5 页面路径，例如 ("tol", "zxHomework.html") 得到 files/h5/tol/zxHomework.html。
     */
    public static String getHtmlPath(String packageTag, String page) {
        return getH5ResourceDir() + File.separator + packageTag + File.separator + page;
    }

    /**
     * 拍照图片的保存路径。
     */
    public static String getCapturePath() {
        return getSaveFileDir(GSBaseApplication.getApplication()) + File.separator + CAPTURE_FILE;
    }

    /**
     * url 最后一段的文件名；withoutSuffix 为 true 时去掉扩展名。
     */
    public static String getNameFromUrl(String url, boolean withoutSuffix) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (withoutSuffix && name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        return name;
    }

    /**
     * 把 assets 中的文件复制到 cacheDir 下同名文件。
     */
    public static boolean copyAssetAndWrite(String fileName) {
        Context context = GSBaseApplication.getApplication();
        File outFile = new File(context.getCacheDir(), fileName);
        try (InputStream in = context.getAssets().open(fileName);
             OutputStream out = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LOGGER.log("copyAssetAndWrite " + fileName, e);
            return false;
        }
    }

    /**
     * 按 UTF-8 读出全部文本，读完关闭流。
     */
    public static String readTextFile(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }
        }
        return builder.toString();
    }
}
