// Part of the Album stand-in (com.yanzhenjie:album; see Album): copies a picked image into the app's cache
// folder "album", so that callers get a plain file path.
package com.yanzhenjie.album;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AlbumFiles {
    private static int counter;

    private AlbumFiles() {
    }

    /** The copy of the image at uri, or null when it cannot be read. */
    public static AlbumFile copy(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "album");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(dir, System.currentTimeMillis() + "_" + (++counter) + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
        return new AlbumFile(file.getAbsolutePath());
    }
}
