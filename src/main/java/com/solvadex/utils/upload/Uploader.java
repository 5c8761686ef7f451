/*
 * Declares the upload operations: an init call that takes an Upload.UploadListener, plus two
 * overloads each for uploading a file and a base64 image. The flags cover priority, error toasts
 * and external storage. DEFAULT implements every method with an empty body, so it can stand
 * wherever an Uploader is required but nothing should happen.
 */
package com.solvadex.utils.upload;

public interface Uploader {
    /**
     * Every call returns immediately, and the listener given to init is never kept or called.
     */
    Uploader DEFAULT = new Uploader() {
        @Override
        public void init(Upload.UploadListener listener) {

        }

        @Override
        public void uploadFileToCloud(String fileName, boolean highPriority, String filePath, boolean showErrorToast, boolean requestExternalStorage) {

        }

        @Override
        public void uploadFileToCloud(String fileName, String filePath, boolean highPriority, boolean requestExternalStorage) {

        }

        @Override
        public void uploadBase64ImageToCloud(String fileName, String filePath, String base64, boolean highPriority) {

        }

        @Override
        public void uploadBase64ImageToCloud(String fileName, boolean highPriority, String filePath, String base64, boolean showErrorToast) {

        }
    };

    void init(Upload.UploadListener listener);

    void uploadFileToCloud(String fileName, boolean highPriority, String filePath, boolean showErrorToast, boolean requestExternal);

    void uploadFileToCloud(String filePath, String fileKey, boolean highPriority, boolean showErrorToast);

    void uploadBase64ImageToCloud(String compressHandleSrcPath, String fileName, String filePath, boolean highPriority);

    void uploadBase64ImageToCloud(String filePath, boolean highPriority, String fileName, String compressHandleSrcPath, boolean showErrorToast);
}
