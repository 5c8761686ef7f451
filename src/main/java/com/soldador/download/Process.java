/*
 * Interceptor step in the download pipeline: it receives a Chain, may change the PostCard, and
 * calls proceed to continue.
 */
package com.soldador.download;

import java.io.IOException;

public interface Process {
    PostCard intercept(Process.Chain chain) throws IOException;

    interface Chain {

        PostCard postCard();

        PostCard proceed(PostCard postCard) throws IOException;

        OkDownloadService service();

        ITask task();

        DownloadCallback callback();
    }
}
