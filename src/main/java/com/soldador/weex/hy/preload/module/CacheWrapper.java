package com.soldador.weex.hy.preload.module;

/**
 * 预加载目录中的一个缓存文件
 */
public class CacheWrapper {
    private final String absolutePath;
    private final String name;
    private final long fileSize;

    public CacheWrapper(String absolutePath, String name, long fileSize) {
        this.absolutePath = absolutePath;
        this.name = name;
        this.fileSize = fileSize;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getName() {
        return name;
    }

    public long getFileSize() {
        return fileSize;
    }
}
