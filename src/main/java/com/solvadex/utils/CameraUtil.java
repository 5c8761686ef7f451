package com.solvadex.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.solvadex.base.GSBaseApplication;

import java.io.File;
import java.io.IOException;

/**
 * 拍照：临时文件在 cacheDir 下，相机通过 FileProvider（"包名.fileProvider"）写入。
 */
public class CameraUtil {

    private CameraUtil() {
    }

    /**
     * 新建一个 .jpg 临时文件。
     */
    public static File createTempFile() throws IOException {
        return File.createTempFile("capture_", ".jpg", GSBaseApplication.getApplication().getCacheDir());
    }

    /**
     * 新建一个以 type 为扩展名的临时文件，返回其路径。
     */
    public static String createTempFile(String type) throws IOException {
        return File.createTempFile("upload_", "." + type, GSBaseApplication.getApplication().getCacheDir())
                .getAbsolutePath();
    }

    public static void openCamera(Activity activity, int requestCode, File outputFile) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", outputFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
