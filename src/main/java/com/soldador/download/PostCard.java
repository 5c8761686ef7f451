package com.soldador.download;

import java.io.IOException;
import java.io.Serializable;

/**
 * One download: where from (url), where to (rootPath, secondDirectory, fileName), and how it
 * stands: status ("none", "over", "error", "cancel", "pause", "autoPause"), bytes done and total,
 * how it ended (cacheType 101 = the file was there, 102 = downloaded) and the error if any.
 */
public class PostCard implements Serializable {
    private String url;
    private String fileName;
    private String originalName;
    private String rootPath;
    private String secondDirectory;
    private String downloadStatus = "none";
    private long progress;
    private long total;
    private int cacheType;
    private transient IOException erroeException;

    public PostCard(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getSecondDirectory() {
        return secondDirectory;
    }

    public void setSecondDirectory(String secondDirectory) {
        this.secondDirectory = secondDirectory;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public IOException getErroeException() {
        return erroeException;
    }

    public void setErroeException(IOException erroeException) {
        this.erroeException = erroeException;
    }
}
