/*
 * Contract for a download scheduler: start a URL, cancel, and give its name.
 */
package com.soldador.studycenter.preload;

public interface IDownLoadScheuder {

    /**
     * 取消下载
     */
    void cancel();

    /**
     * 执行下载
     */
    void downloadUrl(String url);

    /**
     * 调度名
     */
    String scheuderName();
}
