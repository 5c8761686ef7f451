// Stand-in for Album's image choice (com.yanzhenjie:album; see Album): how many images may be picked.
package com.yanzhenjie.album.api;

import android.content.Context;

public class ImageChoice {
    private final Context context;

    public ImageChoice(Context context) {
        this.context = context;
    }

    public ImageMultipleWrapper multipleChoice() {
        return new ImageMultipleWrapper(context);
    }
}
