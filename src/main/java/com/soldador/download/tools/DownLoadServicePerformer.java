/*
 * Queues downloads on an OkDownloadService that the caller passes in, through one shared instance.
 * Each call wraps the URL in a PostCard and enqueues it on that service's task. The PostCard can
 * get a second-level directory built from a category key and a title. The task runs with either a
 * built-in callback that only logs, or a callback the caller supplies. Cancelling goes through the
 * same service's dispatcher.
 */
package com.soldador.download.tools;

import com.soldador.download.DownloadCallback;
import com.soldador.download.OkDownloadService;
import com.soldador.download.PostCard;

import java.io.IOException;

public class DownLoadServicePerformer {

    private static final String TAG = "DownLoadServicePerformer";

    private DownLoadServicePerformer(){}

    /**
     * The JVM loads the holder class only when getInstance first reads it, so class initialization
     * creates the single instance lazily and only once, with no explicit locking.
     */
    private static class SingletonHelp{
        static DownLoadServicePerformer instance = new DownLoadServicePerformer();
    }

    public static DownLoadServicePerformer getInstance(){
        return SingletonHelp.instance;
    }

    /**
     * Passes "-1" for both the category key and the title, which the four-argument overload treats
     * as absent, so no second directory is set.
     */
    public void download(OkDownloadService okServiceMedia, String url){
        download(okServiceMedia, url, "-1", "-1");
    }

    public void download(OkDownloadService okServiceMedia, String url, String catakey, String title){
        PostCard postCard = new PostCard(url);
        // Both values must be non-null and not "-1". For example, catakey "math" and title "unit1"
        // give the subdirectory "math/unit1", while either one missing leaves the PostCard as
        // built.
        if (catakey != null && !catakey.equals("-1") &&   title != null && !title.equals("-1")) {
            postCard.setSecondDirectory(catakey + "/" + title);
        }
        // The callback ignores progress updates. On failure it logs the exception message and URL
        // rather than rethrowing.
        okServiceMedia.newTask(postCard).enqueue(new DownloadCallback() {
            @Override
            public void onProcess(PostCard postCard) {

            }

            @Override
            public void onFailure(PostCard postCard, IOException erroMsg) {
                AXLogUtils.d("predownload", "下载失败 onFailure :" +erroMsg.getMessage()+" ,url:" + postCard.getUrl());
            }

            @Override
            public void onResponse(PostCard postCard, int cache) throws IOException {
                // 101 marks a file served from the local cache
                AXLogUtils.d("predownload", "下载成功 :" +postCard.getFileName()+" ,iscache:" + (cache == 101));
            }
        });
    }

    /**
     * This overload sets no second directory, and the caller's callback receives every progress,
     * failure and response event.
     */
    public void download(OkDownloadService okServiceMedia, String url, DownloadCallback callback){
        PostCard postCard = new PostCard(url);
        okServiceMedia.newTask(postCard).enqueue(callback);
    }

    /**
     * Cancellation goes through the given service's own dispatcher, so pass the same service that
     * was used to enqueue.
     */
    public void cancelAll(OkDownloadService okServiceMedia){
        okServiceMedia.dispatcher().cancelAll();
        AXLogUtils.d("predownload", "cancelAll:" + okServiceMedia  + ",dispatch:" + okServiceMedia.dispatcher());
    }
}
