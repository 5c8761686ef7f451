package com.soldador.newgrouplive.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales bitmaps and writes them to files.
 */
public class BitmapCompressUtils {

    /**
     * Returns the bitmap scaled to width x height, or null for a missing bitmap or a size below 1.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null || newWidth <= 0 || newHeight <= 0 || bm.getWidth() <= 0 || bm.getHeight() <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / bm.getWidth(), ((float) newHeight) / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to path in the given format at full quality, creating the parent folder.
     */
    public static void storeImage(Bitmap bitmap, Bitmap.CompressFormat format, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to store at " + path);
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            out.flush();
        }
    }
}
