// Stand-in for Album (com.yanzhenjie:album; the served 2.1.3 is built on android.support, which is not
// served, while the app's callers use androidx). Picking goes to the system's image picker; each picked image
// is copied into the app's cache folder "album" and handed back as an AlbumFile with that file's path.
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.ImageChoice;

public class Album {

    public static ImageChoice image(Context context) {
        return new ImageChoice(context);
    }
}
