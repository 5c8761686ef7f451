/*
 * Contract for locating, deleting and uninstalling cached download files and folders.
 */
package com.soldador.download;

import java.io.File;

public interface ICacheStrategy {
    /**
     * 获取缓存目录
     */
    String getCacheFolder();

    /**
     * 删除指定目录文件
     */
    boolean deleteCacheFolder(String secondDirectory);

    /**
     * 卸载目录文件
     */
    boolean cacheUninstall(File file);


}
