/*
 * Decides whether an existing target file can be reused before any bytes are downloaded. With a
 * deepClear service, a file that already exists is accepted at once. Otherwise it fetches the
 * content length and fails when that is not positive. A file of matching length is reused unless
 * renaming is supported, and a missing file is created at that length. Progress is then set to the
 * file's size and total to the length before the chain proceeds.
 */
package com.soldador.download.process;

import com.soldador.download.DownloadUtil;
import com.soldador.download.OkDownloadService;
import com.soldador.download.PostCard;
import com.soldador.download.tools.FileManagerUtils;
import com.soldador.download.tools.HttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;

public class CacheStratefyInterceptor implements com.soldador.download.Process {

    @Override
    public PostCard intercept(Chain chain) throws IOException {
        PostCard postCard = chain.postCard();
        OkDownloadService downloadService = chain.service();
        String fileName = postCard.getFileName();
        String url = postCard.getUrl();
        String path = postCard.getRootPath();
        final boolean isNeedDeepClear=downloadService.deepClear();
        OkHttpClient okHttpClient=downloadService.okHttpClient();
        File file = new File(path, fileName);
        boolean hadCache=file.exists();
        // Under deepClear, existence alone counts and no size check or network call is made.
        if(isNeedDeepClear&&hadCache){
            postCard.setDownloadStatus("over");
            postCard.setCacheType(101);
            return postCard;
        }
        long length=HttpUtils.getContentLength(okHttpClient,url);
        if(length<=0){
            postCard.setDownloadStatus("error");
            postCard.setErroeException(new IOException("getContentLength <= 0"));
            return postCard;
        }
        // With renaming supported, a full-length file is not reused; it passes on so the rename
        // step can pick a numbered name.
        if(hadCache&&length==file.length()&&!downloadService.isSupportFilerename()){
            postCard.setDownloadStatus("over");
            postCard.setCacheType(101);
            return postCard;
        }

        if(!hadCache){
            // A return code of 4 is treated as insufficient storage and ends the chain with
            // "error".
            int code=         FileManagerUtils.createFile(DownloadUtil.INSTANCE.getContext(),file.getAbsolutePath(),length);
            if(code==4){
                postCard.setDownloadStatus("error");
                postCard.setErroeException(new IOException("memory unenough"));
                return postCard;
            }
        }
        // The resume point is the file's current size: a 4000-byte file with length 10000 gives
        // progress 4000 and total 10000.
        postCard.setProgress(file.length());
        postCard.setTotal(length);
        return chain.proceed(postCard);
    }
}
