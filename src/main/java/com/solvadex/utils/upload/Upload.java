package com.solvadex.utils.upload;

import android.util.Log;

/**
 * Static entry point. One global UploadConfig holds the uploaders, and callers pick one by
 * position.
 */
public class Upload {
    private static UploadConfig sUploadConfig;

    public interface UploadListener {
        /**
         * Depending on the uploader this receives one URL, a key and URL pair, or one JSON string.
         */
        void uploadSuccess(String... urls);

        void uploadError();
    }

    /**
     * Only the first config is kept; later calls are logged and ignored. If getUploadConfig ran
     * earlier, its empty default is already set and this call is ignored too.
     */
    public static void initialize(UploadConfig mUploadConfig) {
        if (sUploadConfig == null) {
            sUploadConfig = mUploadConfig;
        } else {
            Log.w("Upload", new IllegalStateException("Illegal operation, only allowed to configure once."));
        }
    }

    public static UploadConfig getUploadConfig() {
        if (sUploadConfig == null) {
            // With no uploaders added, every position resolves to Uploader.DEFAULT.
            sUploadConfig = UploadConfig.newBuilder().build();
        }
        return sUploadConfig;
    }

    /**
     * @param position   使用对应的上传方式
     * @param token      上传token
     * @param file       base64图片流
     * @param prefix     图片后缀
     * @param needAsync  true：立即回调预期地址，不等待上传结果
     * @param uploadListener  上传事件监听
     */

    public static void upload(int position, String token, String file, String prefix, boolean needAsync, final UploadListener uploadListener) {
        // init must come before the upload call, because uploaders keep the listener in a field.
        // Uploader instances are shared, so each call replaces the previous listener.
        getUploadConfig().getUploader(position).init(uploadListener);
        getUploadConfig().getUploader(position).uploadBase64ImageToCloud(token, file, prefix, needAsync);
    }
    /**
     * @param position   使用对应的上传方式
     * @param token      上传token
     * @param needUrl    私有空间上传，返回短链接
     * @param file       base64图片流
     * @param prefix     图片后缀
     * @param needAsync  true：立即回调预期地址，不等待上传结果
     * @param uploadListener  上传事件监听
     */

    public static void upload(int position, String token, boolean needUrl, String file, String prefix, boolean needAsync, final UploadListener uploadListener) {
        getUploadConfig().getUploader(position).init(uploadListener);
        getUploadConfig().getUploader(position).uploadBase64ImageToCloud(token, needUrl, file, prefix, needAsync);
    }

    /**
     * @param position   使用对应的上传方式
     * @param token      上传token
     * @param path       要上传文件的路径
     * @param isCompress true：开启文件压缩
     * @param needAsync  true：立即回调预期地址，不等待上传结果
     * @param uploadListener  上传事件监听
     */

    public static void upload(int position, String token, String path, boolean isCompress, boolean needAsync, final UploadListener uploadListener) {
        getUploadConfig().getUploader(position).init(uploadListener);
        getUploadConfig().getUploader(position).uploadFileToCloud(token,path,isCompress,needAsync);
    }


    /**
     * @param position   使用对应的上传方式
     * @param token      上传token
     * @param needUrl    私有空间上传，返回短链接
     * @param path       要上传文件的路径
     * @param isCompress true：开启文件压缩
     * @param needAsync  true：立即回调预期地址，不等待上传结果
     * @param uploadListener  上传事件监听
     */

    public static void upload(int position, String token, boolean needUrl, String path, boolean isCompress, boolean needAsync, final UploadListener uploadListener) {
        getUploadConfig().getUploader(position).init(uploadListener);
        getUploadConfig().getUploader(position).uploadFileToCloud(token,needUrl,path,isCompress,needAsync);
    }
}
