/*
 * An interceptor in the download chain that reads the card's second directory as "course/lesson/".
 * It points the card's root path at that lesson folder and lets the rest of the chain run.
 * Afterwards, if the course folder holds more than one entry, it deletes every subdirectory there
 * except the current lesson's. courseId and lessonId are stored in fields between intercept and
 * deleteCacheFolder, so one instance handles one card at a time.
 */
package com.soldador.studycenter;

import com.soldador.download.ICacheStrategy;
import com.soldador.download.PostCard;
import com.soldador.download.tools.FileManagerUtils;

import java.io.File;
import java.io.IOException;

public class TopicCacheStrategyInterceptor implements com.soldador.download.Process, ICacheStrategy {

    private String courseId;
    private String lessonId;

    @Override
    public PostCard intercept(com.soldador.download.Process.Chain chain) throws IOException {
        PostCard postCard = chain.postCard();
        String secondParentDirectory = postCard.getSecondDirectory();

        try {
            // For "c1/l2/", courseId is "c1", and lessonId drops the final character to give "l2".
            // With no "/", indexOf returns -1 and substring throws, so the placeholder names below
            // are used instead.
            courseId = secondParentDirectory.substring(0, secondParentDirectory.indexOf("/"));
            lessonId = secondParentDirectory.substring(secondParentDirectory.indexOf("/") + 1, secondParentDirectory.length() - 1);
        } catch (Exception e) {
            courseId = "courseId";
            lessonId = "lessonId";
        }

        String folderPath = postCard.getRootPath();
        String lessonPath = folderPath + File.separator + secondParentDirectory;

        String parentPath = folderPath + File.separator + courseId;
        File parentFile = new File(parentPath);

        // The root path is changed before proceed, so later steps in the chain write inside the
        // lesson folder.
        postCard.setRootPath(lessonPath);
        PostCard response = chain.proceed(postCard);

        if (cacheUninstall(parentFile)) {
            deleteCacheFolder(parentPath);
        }

        return response;
    }

    @Override
    public boolean cacheUninstall(File file) {
        // listFiles returns null when the path is missing or is not a directory, and that counts
        // as false here.
        return file.listFiles() != null && file.listFiles().length > 1;
    }

    @Override
    public boolean deleteCacheFolder(String folderPath) {
        File file = new File(folderPath);
        File[] files = file.listFiles();

        // Plain files and the current lesson's directory are kept. The method always returns
        // false.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory() && !files[i].getName().equals(lessonId)) {
                FileManagerUtils.deleteAllFile(files[i]);
            }
        }

        return false;
    }

    @Override
    public String getCacheFolder() {
        return "";
    }

}
