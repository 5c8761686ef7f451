package com.soldador.axxolcomm.media.gallery.model.entity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.soldador.axxolcomm.media.gallery.loader.FolderLoader;

/**
 * 相册文件夹：id（bucket id，或 "recent"）、名称、封面图片路径与图片数量。
 */
public class ImageFolder {
    public String folderId;
    public String folderName;
    public String firstImagePath = "";
    public int count;

    /**
     * 由 FolderLoader 的一行生成。
     */
    public static ImageFolder valueOf(Cursor cursor) {
        ImageFolder folder = new ImageFolder();
        folder.folderId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID));
        folder.folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        folder.firstImagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        folder.count = cursor.getInt(cursor.getColumnIndexOrThrow(FolderLoader.COLUMN_COUNT));
        return folder;
    }
}
