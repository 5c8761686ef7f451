/*
 * Loads every video of any mime type with a size above zero from the external MediaStore files
 * table, newest date taken first. newInstance wraps the fixed selection in a CursorLoader.
 */
package com.soldador.axxolcomm.media.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;

public class VideoLoader extends CursorLoader {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * Beyond the image columns, it adds RESOLUTION and DURATION and puts DATA before DISPLAY_NAME.
     * Readers that find columns by name, as GalleryDataModel.queryImages does, are not affected by
     * that order.
     */
    public static final String[] PROJECTION = new String[]{
        MediaStore.Files.FileColumns._ID,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.RESOLUTION,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.DURATION,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.DATE_TAKEN
    };

    /**
     * No mime type is filtered here, so the one placeholder takes only the video media type.
     */
    private static final String SELECTION = "media_type=? AND _size>0";
    private static final String[] SELECTION_ARGS = {
        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    private static final String BUCKET_ORDER_BY = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";

    public static CursorLoader newInstance(Context context) {
        return new VideoLoader(context, SELECTION, SELECTION_ARGS);
    }

    private VideoLoader(@NonNull Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, BUCKET_ORDER_BY);
    }

    @Override
    public Cursor loadInBackground() {
        return super.loadInBackground();
    }
}
