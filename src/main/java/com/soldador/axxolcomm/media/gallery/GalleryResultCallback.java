package com.soldador.axxolcomm.media.gallery;

import com.soldador.axxolcomm.media.gallery.model.entity.ImageEntity;
import com.soldador.axxolcomm.media.gallery.model.entity.ImageFolder;

import java.util.List;

/**
 * Results come from GalleryDataModel on the thread that created it; when parsing fails it calls
 * onLoadError instead.
 */
public interface GalleryResultCallback {

    /**
     * 加载结果异常的时候的回调
     */
    void onLoadError();

    /**
     * 加载到图片列表的回调
     * @param images
     */
    void onLoaded(List<ImageEntity> images);

    /**
     * 加载到文件夹列表的回调
     * @param folderList
     */
    void onLoadedFolder(List<ImageFolder> folderList);
}
