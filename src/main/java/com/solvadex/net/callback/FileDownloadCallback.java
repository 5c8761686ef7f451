package com.solvadex.net.callback;

import com.blankj.utilcode.util.PathUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * 文件下载回调：文件保存在应用内部 files 目录下的 getSavePath() 中，文件名由 setSavePath 指定。
 */
public abstract class FileDownloadCallback extends AbsCallback<File> {

    private static final String SAVE_DIR = "download" + File.separator;
    private static final String NET_ERROR = "网络出现异常！";

    private String mFileName;

    /**
     * 下载目录，相对于 PathUtils.getInternalAppFilesPath()。
     */
    public static String getSavePath() {
        return SAVE_DIR;
    }

    /**
     * @param fileName 保存的文件名；为空时取 url 中的文件名
     */
    public void setSavePath(String fileName) {
        this.mFileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        FileConvert convert = new FileConvert(PathUtils.getInternalAppFilesPath() + File.separator + SAVE_DIR, mFileName);
        convert.setCallback(this);
        return convert.convertResponse(response);
    }

    @Override
    public void downloadProgress(Progress progress) {
        onDownloadProcess(progress.fraction);
    }

    @Override
    public void onSuccess(Response<File> response) {
        onResponseSuccess(response, response.code(), response.body());
    }

    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        String message = response != null && response.getException() != null
                ? response.getException().getMessage() : NET_ERROR;
        onResponseError(response, response != null ? response.code() : -1, message);
    }

    /**
     * @param process 已下载的比例，0~1
     */
    public abstract void onDownloadProcess(float process);

    public abstract void onResponseSuccess(Response<File> response, int code, File file);

    public abstract void onResponseError(Response<File> response, int code, String message);
}
