// Stand-in for OkGo 3.x (com.lzy.net:okgo): writes the reply body to a file, reporting download
// progress to the callback on the main thread.
package com.lzy.okgo.convert;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class FileConvert implements Converter<File> {
    /** Default folder under external storage. */
    public static final String DM_TARGET_FOLDER = File.separator + "download" + File.separator;

    private final String folder;
    private final String fileName;
    private Callback<File> callback;

    public FileConvert() {
        this(null);
    }

    public FileConvert(String fileName) {
        this(null, fileName);
    }

    /** A null folder means external storage + DM_TARGET_FOLDER; a null name is taken from the url. */
    public FileConvert(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public void setCallback(Callback<File> callback) {
        this.callback = callback;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // An error reply is not a file: it fails the download instead of being saved.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        String url = response.request().url().toString();
        String dir = TextUtils.isEmpty(folder) ? Environment.getExternalStorageDirectory() + DM_TARGET_FOLDER : folder;
        String name = TextUtils.isEmpty(fileName) ? HttpUtils.getNetFileName(response, url) : fileName;
        File dirFile = new File(dir);
        IOUtils.createFolder(dirFile);
        File file = new File(dirFile, name);
        IOUtils.delFileOrFolder(file);

        ResponseBody body = response.body();
        if (body == null) return null;
        Progress progress = new Progress();
        progress.tag = url;
        progress.url = url;
        progress.folder = dirFile.getAbsolutePath();
        progress.fileName = name;
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = body.contentLength();
        progress.status = Progress.LOADING;
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                Progress.changeProgress(progress, len, this::onProgress);
            }
            out.flush();
        }
        return file;
    }

    private void onProgress(Progress progress) {
        if (callback == null) return;
        final Callback<File> target = callback;
        HttpUtils.runOnUiThread(() -> target.downloadProgress(progress));
    }
}
