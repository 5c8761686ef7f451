/*
 * Fills in the file name and original name, makes sure the root directory exists, and runs the
 * rest of the chain. Afterwards it deletes the target file when the result is not "over" and the
 * task's deepClear is true.
 */
package com.soldador.download.process;

import com.soldador.download.PostCard;
import com.soldador.download.tools.FileManagerUtils;

import java.io.File;
import java.io.IOException;

public class FileManagerInterceptor implements com.soldador.download.Process {
    public FileManagerInterceptor() {
    }


    @Override
    public PostCard intercept(com.soldador.download.Process.Chain chain) throws IOException {
        PostCard postCard=chain.postCard();
        String url = postCard.getUrl();
        String path=postCard.getRootPath();
        if (postCard.getFileName() == null||postCard.getFileName().equals("")){
            // A url ending in /files/app.apk gives "app.apk"; a url ending in "/" gives an empty
            // name.
            String defName = url.substring(url.lastIndexOf("/") + 1);
            postCard.setOriginalName(defName);
            postCard.setFileName(defName);
        }else{
            postCard.setOriginalName(postCard.getFileName());
        }
        File filePath=new File(path);
        if(!filePath.exists())
            filePath.mkdirs();
        PostCard download= chain.proceed(postCard);
        // The task's deepClear is the flag passed to cancel(true).
        if(download.getDownloadStatus()!="over"&&chain.task().deepClear()){
            // The path uses the name after the chain ran, which the rename step may have changed
            // to a numbered name.
            FileManagerUtils.deleteFile(postCard.getRootPath()+"/"+postCard.getFileName());
        }
        return download;
    }
}
