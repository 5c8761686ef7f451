/*
 * When the current file is already full length, it tries numbered names until it finds a file
 * shorter than total. It then uses that name, and that file's length as progress, before
 * proceeding.
 */
package com.soldador.download.process;

import com.soldador.download.PostCard;

import java.io.File;
import java.io.IOException;

public class FileRemoveNameIntercetpor  implements com.soldador.download.Process{
    @Override
    public PostCard intercept(Chain chain) throws IOException {
        PostCard postCard=chain.postCard();
        String fileName=postCard.getFileName();
        long progress=postCard.getProgress();
        long total=postCard.getTotal();
        File  dest=null;
        int index = 1;
        // File.length is 0 for a missing file. For example, "a.apk" with total 5000, where a.apk
        // and a(1).apk are both 5000 bytes and a(2).apk is missing, ends on a(2).apk with progress
        // 0.
        while(progress >= total){
            String newName ;
            // The number is inserted before the last dot, so "x.tar.gz" becomes "x.tar(1).gz"; a
            // name with no dot gets it appended.
            int start = fileName.lastIndexOf(".");
            if (start == -1) {
                newName = fileName + "(" + index + ")";
            }else{
                String prefix = fileName.substring(0, start);
                String postfix = fileName.substring(start);
                newName = prefix + "(" + index + ")" + postfix;
            }
            dest= new File(postCard.getRootPath(),newName);
            progress=dest.length();
            index++;
        }
        // dest stays null when the loop never ran, and the original name is kept.
        if(dest!=null){
            postCard.setFileName(dest.getName());
        }
        postCard.setProgress(progress);
        return chain.proceed(postCard);
    }
}
