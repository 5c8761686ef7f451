/*
 * Loads rows from the external MediaStore files table for JPEG images with a size above zero,
 * newest date taken first. newInstance is the only way to build one, and it passes the fixed
 * selection and arguments to CursorLoader.
 */
package com.soldador.axxolcomm.media.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;

public class AllImageLoader extends CursorLoader {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * Public because GalleryDataModel.queryImages takes its column names from here and looks each
     * one up by name, so any cursor it reads must carry these eight names.
     */
    public static final String[] PROJECTION = new String[]{
        MediaStore.Files.FileColumns._ID,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.DATE_TAKEN
    };

    /**
     * Its two placeholders take SELECTION_ARGS in order: media type, then mime type.
     */
    private static final String SELECTION = "media_type=? AND mime_type=? AND _size>0";
    private static final String[] SELECTION_ARGS = {
        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
        "image/jpeg"
    };
    private static final String BUCKET_ORDER_BY = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";

    public static CursorLoader newInstance(Context context) {
        return new AllImageLoader(context, SELECTION, SELECTION_ARGS);
    }

    private AllImageLoader(@NonNull Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, BUCKET_ORDER_BY);
    }

    @Override
    public Cursor loadInBackground() {
        return super.loadInBackground();
    }
}
