package com.soldador.axxolcomm.media.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The folders (buckets) that hold the same non-empty JPEG images as AllImageLoader: one row per
 * bucket, newest first, with its id, name, newest image and image count (the columns ImageFolder
 * reads). The buckets are counted here, since MediaStore takes no GROUP BY.
 */
public class FolderLoader extends CursorLoader {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    public static final String COLUMN_COUNT = "count";

    private static final String[] PROJECTION = new String[]{
        MediaStore.MediaColumns.BUCKET_ID,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.DATA
    };

    /** The folder rows: bucket id, bucket name, the newest image's path and the count. */
    public static final String[] FOLDER_COLUMNS = new String[]{
        MediaStore.MediaColumns.BUCKET_ID,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.DATA,
        COLUMN_COUNT
    };

    private static final String SELECTION = "media_type=? AND mime_type=? AND _size>0";
    private static final String[] SELECTION_ARGS = {
        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
        "image/jpeg"
    };
    private static final String BUCKET_ORDER_BY = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";

    public static CursorLoader newInstance(Context context) {
        return new FolderLoader(context);
    }

    private FolderLoader(@NonNull Context context) {
        super(context, QUERY_URI, PROJECTION, SELECTION, SELECTION_ARGS, BUCKET_ORDER_BY);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor images = super.loadInBackground();
        if (images == null) {
            return null;
        }
        Map<String, Object[]> folders = new LinkedHashMap<>();
        try {
            while (images.moveToNext()) {
                String bucketId = images.getString(0);
                Object[] folder = folders.get(bucketId);
                if (folder == null) {
                    // the first image of a bucket is its newest: its thumbnail
                    folders.put(bucketId, new Object[]{bucketId, images.getString(1), images.getString(2), 1});
                } else {
                    folder[3] = (Integer) folder[3] + 1;
                }
            }
        } finally {
            images.close();
        }
        MatrixCursor result = new MatrixCursor(FOLDER_COLUMNS, folders.size());
        for (Object[] folder : folders.values()) {
            result.addRow(folder);
        }
        return result;
    }
}
