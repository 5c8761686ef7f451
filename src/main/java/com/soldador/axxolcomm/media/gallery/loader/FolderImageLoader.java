/*
 * Loads the JPEG images of one MediaStore bucket, with a size above zero and newest date taken
 * first, from the external files table. The bucket is fixed at creation by newInstance, which
 * builds a new argument array for each loader.
 */
package com.soldador.axxolcomm.media.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;

public class FolderImageLoader extends CursorLoader {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * Holds the same column names as AllImageLoader.PROJECTION, whose names
     * GalleryDataModel.queryImages looks up in this loader's cursor.
     */
    private static final String[] PROJECTION = new String[]{
        MediaStore.Files.FileColumns._ID,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.DATE_TAKEN
    };

    private static final String SELECTION = "media_type=? AND mime_type=? AND  bucket_id=? AND _size>0";
    /**
     * The order matches the three placeholders of SELECTION: media type, mime type, then the
     * bucket id passed as id, which GalleryDataModel supplies as folderId.
     */
    private static String[] getSelectionAlbumArgsForSingleMediaType(String id) {
        return new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            "image/jpeg",
            id
        };
    }
    private static final String BUCKET_ORDER_BY = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";

    public static FolderImageLoader newInstance(Context context, String id) {
        String[] selectionArgs = getSelectionAlbumArgsForSingleMediaType(id);
        return new FolderImageLoader(context, SELECTION, selectionArgs);
    }

    private FolderImageLoader(@NonNull Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, BUCKET_ORDER_BY);
    }

    @Override
    public Cursor loadInBackground() {
        return super.loadInBackground();
    }
}
