/*
 * Downloads the remaining bytes of a PostCard's url with OkHttp and writes them into the target
 * file, posting onProcess after each chunk. It requests a range from the stored progress to total,
 * appends on a 206 answer, and otherwise restarts from zero. The status is checked for cancel,
 * pause and autoPause before the request and after each read, and an early exit never sets "over".
 * Success sets "over" with cache type 102; any IOException sets "error" and stores the exception.
 * It does not call chain.proceed.
 */
package com.soldador.download.process;

import com.soldador.download.DownloadCallback;
import com.soldador.download.OkDownloadService;
import com.soldador.download.PostCard;
import com.soldador.download.tools.DownloadIO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ByteStreamSavedInterceptor implements com.soldador.download.Process {
    @Override
    public PostCard intercept(com.soldador.download.Process.Chain chain) {
        PostCard postCard = chain.postCard();
        String url = postCard.getUrl();
        OkDownloadService downloadService = chain.service();
        OkHttpClient okHttpClient=downloadService.okHttpClient();
        long progress = postCard.getProgress();
        long total = postCard.getTotal();
        DownloadCallback downloadCallback = chain.callback();
        // One onProcess is posted before any network work so the starting progress is shown.
        downloadService.handler().post(() -> downloadCallback.onProcess(postCard));
        // The stored values build the header directly: progress 1000 and total 5000 give
        // "bytes=1000-5000". HTTP header names are case-insensitive.
        Request request = new Request.Builder().addHeader("RANGE", "bytes=" + progress + "-" + total).url(url).build();
        InputStream is = null;
        FileOutputStream fos = null;
        byte[] bys = new byte[2048];
        int len;
        try {
            // The exit comes before the request and leaves the status unchanged, so RealTask posts
            // the matching pause, wait or failure callback.
            if (postCard.getDownloadStatus().equals("cancel")||postCard.getDownloadStatus().equals("pause")||postCard.getDownloadStatus().equals("autoPause")) {
                return postCard;
            }
            Response response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                // The response is closed before throwing; the IOException below turns this into
                // "error".
                response.close();
                throw new IOException("Unexpected response code " + response.code());
            }
            // Without a partial-content answer the body is the whole file, so it starts over.
            boolean append = response.code() == 206;
            if (!append) {
                // For example, progress 1000 with a 200 answer resets progress to 0, and the file
                // is opened without append, so it is overwritten.
                progress = 0;
                postCard.setProgress(progress);
            }
            File file = new File(postCard.getRootPath(), postCard.getFileName());
            is = response.body().byteStream();
            fos = new FileOutputStream(file, append);
            while ((len = is.read(bys)) != -1) {
                // This check runs before writing, so the chunk just read is dropped. Progress
                // stays at the bytes already written, and a later run requests from there.
                if (postCard.getDownloadStatus().equals("cancel")||postCard.getDownloadStatus().equals("pause")||postCard.getDownloadStatus().equals("autoPause")) {
                    return postCard;
                }
                fos.write(bys, 0, len);
                progress = progress + len;
                postCard.setProgress(progress);
                // The posted lambda holds the same PostCard, so the handler may see a later
                // progress than this chunk's.
                downloadService.handler().post(() -> downloadCallback.onProcess(postCard));
            }
            fos.flush();
            postCard.setDownloadStatus("over");
            // 102 marks a file fetched here, while CacheStratefyInterceptor uses 101 when an
            // existing file is reused.
            postCard.setCacheType(102);
        } catch (FileNotFoundException e) {
            postCard.setDownloadStatus("error");
            postCard.setErroeException(e);
            e.printStackTrace();
        } catch (IOException e) {
            postCard.setDownloadStatus("error");
            postCard.setErroeException(e);
            e.printStackTrace();
        } finally {
            // Streams are closed on every path, including the early returns inside the try.
            DownloadIO.closeAll(is, fos);
        }
        return postCard;
    }
}
