/*
 * Listener told when the dispatcher has no waiting or running downloads.
 */
package com.soldador.download;

public interface IDownload {
    void downloadCompleted();
}
