/*
 * Holds one URI string and one Bitmap in static fields, so any code in the process can hand them
 * over through the getters and setters.
 */
package com.solvadex.utils;

import android.graphics.Bitmap;

public class Variables {
    public static String uri;
    public static Bitmap bitmap;

    public static String getUri() {
        return uri;
    }

    public static void setUri(String uri) {
        Variables.uri = uri;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        Variables.bitmap = bitmap;
    }
}
