/*
 * Runs MediaStore queries through a LoaderManager and turns their cursors into image and folder
 * lists for a GalleryResultCallback. init binds the LoaderManager and starts a background
 * HandlerThread. query and queryFolder start loaders, whose cursors onLoadFinished hands to
 * LoadHandler to parse off the main thread; the list is then posted to mUIHandler, which destroys
 * the loader, releasing its cursor, and calls the callback. The recent images load also records
 * its first item and count for the leading recent folder of later folder loads.
 */
package com.soldador.axxolcomm.media.gallery.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.soldador.axxolcomm.media.gallery.GalleryResultCallback;
import com.soldador.axxolcomm.media.gallery.loader.AllImageLoader;
import com.soldador.axxolcomm.media.gallery.loader.FolderImageLoader;
import com.soldador.axxolcomm.media.gallery.loader.FolderLoader;
import com.soldador.axxolcomm.media.gallery.loader.RecentLoader;
import com.soldador.axxolcomm.media.gallery.model.entity.ImageEntity;
import com.soldador.axxolcomm.media.gallery.model.entity.ImageFolder;
import com.soldador.axxolcomm.media.util.FilePathCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryDataModel implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * These are values for type, and TYPE_RECENT is also the folderId of the recent folder;
     * onCreateLoader picks a loader from them.
     */
    public static final String TYPE_RECENT = "recent";
    public static final String TYPE_FOLDER = "folder";
    public static final String TYPE_IMAGES = "images";

    /**
     * Loader ids. They also travel through the two handlers, as what and then arg1, to select the
     * parser and the callback.
     */
    private static final int LOAD_ID_FOLDER = 1;
    private static final int LOAD_ID_IMAGES = 2;
    /**
     * The what of every message posted to mUIHandler, so destroy can drop pending results by it.
     */
    private static final int ACTION_UPDATE_UI = 122;

    private LoaderManager mLoaderManager;
    private GalleryResultCallback mGalleryResultCallback;
    private Context mContext;
    private HandlerThread mHandlerThread;
    private LoadHandler mLoadHandler;
    /**
     * Entities whose checked and index queryImages copies onto matching rows. It must be set
     * before an images load is parsed.
     */
    private List<ImageEntity> mChosenData;

    private String type; // TYPE_RECENT, TYPE_IMAGES or TYPE_FOLDER
    private String imagesType; // type of the latest query on LOAD_ID_IMAGES
    private String folderId;
    private boolean imagesParsing; // an images cursor is read on mHandlerThread until mUIHandler gets its list
    private boolean imagesRequeried; // query() came during that read
    /**
     * firstRecentItem and recentCount are written and read only on mHandlerThread, by LoadHandler
     * and queryFolders.
     */
    private ImageEntity firstRecentItem;
    private int recentCount;

    /**
     * @param target 仅支持FragmentActivity 与 support v4 Fragment
     */
    public void init(Object target){
        if (target == null){
            throw new IllegalArgumentException("target should not be null!!!");
        }

        if (target instanceof FragmentActivity){
            FragmentActivity activity = (FragmentActivity) target;
            mLoaderManager = activity.getSupportLoaderManager();
            mContext = activity;
        }
        else if (target instanceof Fragment){
            Fragment fragment = (Fragment) target;
            mLoaderManager = fragment.getLoaderManager();
            mContext = fragment.getContext();
        }
        else {
            throw new IllegalArgumentException("target must be instance of FragmentActivity or support v4 Fragment");
        }

        // Each init starts a new thread, and destroy quits it. init must run before query or
        // queryFolder, since both use mLoaderManager.
        mHandlerThread = new HandlerThread("largeclasshomework_gallery_load", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mLoadHandler = new LoadHandler(mHandlerThread.getLooper());

    }

    public void setChosenData(List<ImageEntity> chosenData) {
        this.mChosenData = chosenData;
    }

    /**
     * restartLoader is needed when a loader already exists, because initLoader would reuse it with
     * its old query. Example: query("recent", null) builds a RecentLoader, while query("images",
     * id) builds a FolderImageLoader for that bucket.
     */
    public void query(String type, String folderId) {
        // A null or empty type is rejected here, before any field changes.
        if (type == null || "".equals(type)){
            throw new IllegalArgumentException("type should not be null!!!");
        }

        this.type = type;
        // imagesType is kept apart from type because queryFolder overwrites type while an images
        // load may still be pending.
        this.imagesType = type;
        this.folderId = folderId;

        // A restart now would let the loader close the cursor that mHandlerThread still reads, so
        // the query waits until that list is handed back.
        if (imagesParsing) {
            imagesRequeried = true;
            return;
        }
        Loader loader = mLoaderManager.getLoader(LOAD_ID_IMAGES);
        if (loader != null) {
            mLoaderManager.restartLoader(LOAD_ID_IMAGES, null, this);
        } else {
            mLoaderManager.initLoader(LOAD_ID_IMAGES, null, this);
        }
    }

    /**
     * type is set first because onCreateLoader reads it to choose FolderLoader for this id.
     */
    public void queryFolder(){
        type = TYPE_FOLDER;
        Loader loader = mLoaderManager.getLoader(LOAD_ID_FOLDER);
        if (loader != null) {
            mLoaderManager.restartLoader(LOAD_ID_FOLDER, null, this);
        } else {
            mLoaderManager.initLoader(LOAD_ID_FOLDER, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader loader = null;

        // The switch uses type, the value from whichever of query or queryFolder ran last, not the
        // loader id.
        switch (type){
            case TYPE_FOLDER:
                loader = FolderLoader.newInstance(mContext);
                break;
            case TYPE_IMAGES:
                loader = FolderImageLoader.newInstance(mContext, folderId);
                break;
            case TYPE_RECENT:
                loader = RecentLoader.newInstance(mContext);
                break;

            default:
                throw new IllegalArgumentException("type is not correct!!!");
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor skips both handlers and reports onLoadError directly. imagesParsing stays
        // false, so a later query is not deferred.
        if (data == null){
            if (mGalleryResultCallback != null){
                mGalleryResultCallback.onLoadError();
            }
            return;
        }
        if (mLoadHandler != null){
            Message message = new Message();
            message.what = loader.getId();
            // arg1 marks a recent images load, since type may change before parsing.
            message.arg1 = loader.getId() == LOAD_ID_IMAGES && TYPE_RECENT.equals(imagesType) ? 1 : 0;
            message.obj = data;
            if (loader.getId() == LOAD_ID_IMAGES) {
                // This is set before posting, so a query arriving before mUIHandler clears it is
                // deferred instead of closing the cursor in use.
                imagesParsing = true;
            }
            mLoadHandler.sendMessage(message);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void setGalleryResultCallback(GalleryResultCallback galleryResultCallback){
        this.mGalleryResultCallback = galleryResultCallback;
    }

    /**
     * Inserts a recent folder at index 0, built from firstRecentItem and recentCount of the latest
     * recent images load. With no such load, its count is 0 and its image path is left unset.
     * Returns null if parsing throws.
     */
    private List<ImageFolder> queryFolders(Cursor data){
        try {
            List<ImageFolder> folderList = new ArrayList<>();

            ImageFolder recentFolder = new ImageFolder(); // 添加一个最近项目文件夹
            int allCount = data.getCount();

            // A failed moveToPosition skips that row rather than ending the loop, and rows keep
            // cursor order after the recent folder.
            for (int i = 0; i < allCount; i++) {
                if (data.moveToPosition(i)) {
                    ImageFolder folder = ImageFolder.valueOf(data);
                    folderList.add(folder);
                }
            }

            recentFolder.folderName = "最近项目";
            recentFolder.folderId = GalleryDataModel.TYPE_RECENT;
            if (firstRecentItem != null) {
                recentFolder.firstImagePath = firstRecentItem.path;
            }
            // Example: a recent load that kept 12 images gives this folder a count of 12 and the
            // path of the first, which is the newest.
            recentFolder.count = recentCount;
            folderList.add(0, recentFolder);

            return folderList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<ImageEntity> queryImages(Cursor data) {
        try {
            List<ImageEntity> images = new ArrayList<>();
            // A closed cursor yields an empty list rather than null, so the callback gets onLoaded
            // with no items.
            if (isDataValid(data)) {
                while (data.moveToNext()) {
                    // Columns are looked up by the names in AllImageLoader.PROJECTION, which
                    // FolderImageLoader and RecentLoader also select.
                    long id = data.getLong(data.getColumnIndexOrThrow(AllImageLoader.PROJECTION[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(AllImageLoader.PROJECTION[1]));
                    String path = data.getString(data.getColumnIndexOrThrow(AllImageLoader.PROJECTION[2]));

                    // Rows whose path fails FilePathCheckUtil.isFileExists are dropped before the
                    // other columns are read, so recentCount counts only kept rows.
                    if (!FilePathCheckUtil.isFileExists(path)) {
                        continue;
                    }

                    long size = data.getLong(data.getColumnIndexOrThrow(AllImageLoader.PROJECTION[3]));
                    int width = data.getInt(data.getColumnIndexOrThrow(AllImageLoader.PROJECTION[4]));
                    int height = data.getInt(data.getColumnIndexOrThrow(AllImageLoader.PROJECTION[5]));
                    String mimeType = data.getString(data.getColumnIndexOrThrow(AllImageLoader.PROJECTION[6]));
                    long dateTaken = data.getLong(data.getColumnIndexOrThrow(AllImageLoader.PROJECTION[7]));

                    ImageEntity image = new ImageEntity();
                    image.id = id;
                    image.fileName = name;
                    image.path = path;
                    image.size = size;
                    image.width = width;
                    image.height = height;
                    image.mimeType = mimeType;
                    image.createTime = dateTaken;

                    // Matching relies on ImageEntity equality. A match carries over checked and
                    // index, so a reloaded list keeps earlier marks.
                    if (mChosenData.contains(image)){
                        int index = mChosenData.indexOf(image);
                        ImageEntity imageEntity = mChosenData.get(index);
                        image.checked = imageEntity.checked;
                        image.index = imageEntity.index;
                    }

                    images.add(image);
                }
            }
            return images;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isDataValid(Cursor data) {
        return data != null && !data.isClosed();
    }

    /**
     * Only the reference was stored, so this clears the list passed to setChosenData itself. It
     * then drops queued results and parsing work before quitting mHandlerThread.
     */
    public void destroy(){
        if (mChosenData != null){
            mChosenData.clear();
        }
        if (mUIHandler != null){
            mUIHandler.removeMessages(ACTION_UPDATE_UI);
        }
        if (mLoadHandler != null){
            mLoadHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null){
            mHandlerThread.quit();
        }
    }

    /**
     * Built by the no-argument Handler constructor while this object is constructed, so it runs on
     * the looper of the thread that created it.
     */
    private Handler mUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case LOAD_ID_FOLDER:
                    // Destroying the loader after its list is built releases its cursor, and the
                    // next queryFolder then creates a new loader through initLoader.
                    if (mLoaderManager != null && mLoaderManager.getLoader(LOAD_ID_FOLDER) != null)
                        mLoaderManager.destroyLoader(LOAD_ID_FOLDER);
                    if (mGalleryResultCallback != null){
                        if (msg.obj == null) {
                            mGalleryResultCallback.onLoadError();
                        } else {
                            mGalleryResultCallback.onLoadedFolder((List<ImageFolder>) msg.obj);
                        }
                    }
                    break;
                case LOAD_ID_IMAGES:
                    // Cleared before the requery check, so the query call below takes the normal
                    // path instead of deferring again.
                    imagesParsing = false;
                    if (mLoaderManager != null && mLoaderManager.getLoader(LOAD_ID_IMAGES) != null)
                        mLoaderManager.destroyLoader(LOAD_ID_IMAGES);
                    // This list is of the folder that a query during the read replaced; that
                    // query starts now.
                    if (imagesRequeried) {
                        imagesRequeried = false;
                        // Example: while folder A is parsing, a query for folder B sets
                        // imagesRequeried. A's list is dropped here, and B's load starts with the
                        // stored imagesType and folderId.
                        query(imagesType, folderId);
                        break;
                    }
                    if (mGalleryResultCallback != null){
                        if (msg.obj == null) {
                            mGalleryResultCallback.onLoadError();
                        } else {
                            mGalleryResultCallback.onLoaded((List<ImageEntity>) msg.obj);
                        }
                    }
                    break;
            }
        }
    };

    private class LoadHandler extends Handler {
        LoadHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on mHandlerThread. The cursor stays owned by its loader until mUIHandler
            // destroys that loader.
            Cursor data = (Cursor) msg.obj;

            Message messageUI = Message.obtain();
            messageUI.what = ACTION_UPDATE_UI;
            Object obj = null;
            switch (msg.what){
                case LOAD_ID_IMAGES:
                    List<ImageEntity> imageEntityList = queryImages(data);
                    // An arg1 of 1 marks a recent load, whose result feeds the recent folder of
                    // later folder parses. A null or empty list clears firstRecentItem and sets
                    // the count to 0.
                    if (msg.arg1 == 1){
                        if (imageEntityList != null && imageEntityList.size() > 0){
                            firstRecentItem = imageEntityList.get(0);
                        } else {
                            firstRecentItem = null;
                        }
                        if (imageEntityList != null){
                            recentCount = imageEntityList.size();
                        }else {
                            recentCount = 0;
                        }
                    }

                    obj = imageEntityList;
                    break;
                case LOAD_ID_FOLDER:
                    obj = queryFolders(data);
                    break;
            }
            // A null obj tells mUIHandler to report onLoadError for that loader id.
            messageUI.obj = obj;
            messageUI.arg1 = msg.what;
            mUIHandler.sendMessage(messageUI);
        }
    }

}
