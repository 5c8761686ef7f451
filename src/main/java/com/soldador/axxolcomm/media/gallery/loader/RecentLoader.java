/*
 * Loads JPEG images with a size above zero that were taken after a cutoff one month back, newest
 * first, from the external MediaStore files table. The cutoff is built into SELECTION_ARGS when
 * the class initializes, so every loader made by newInstance in the same process compares against
 * that same moment rather than the time it was created.
 */
package com.soldador.axxolcomm.media.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Calendar;

public class RecentLoader extends CursorLoader {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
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
     * DATE_TAKEN holds milliseconds, so the third argument is compared as a millisecond count.
     */
    private static final String SELECTION = "media_type=? AND mime_type=? AND datetaken>? AND _size>0";
    private static final String[] SELECTION_ARGS = {
        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
        "image/jpeg",
        "" + getRecentDate()
    };

    private static final String BUCKET_ORDER_BY = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";

    /**
     * Steps the current calendar back one month, then converts it to milliseconds with
     * TimeUtils.date2Millis. Calendar.add clamps the day of month when the earlier month is
     * shorter.
     */
    private static long getRecentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return TimeUtils.date2Millis(calendar.getTime());
    }

    public static CursorLoader newInstance(Context context) {
        return new RecentLoader(context, SELECTION, SELECTION_ARGS);
    }

    private RecentLoader(@NonNull Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, BUCKET_ORDER_BY);
    }

    @Override
    public Cursor loadInBackground() {
        return super.loadInBackground();
    }
}
