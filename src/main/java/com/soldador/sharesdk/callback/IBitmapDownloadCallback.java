/*
 * Callback that receives a Bitmap once a download succeeds.
 */
package com.soldador.sharesdk.callback;

import android.graphics.Bitmap;

public interface IBitmapDownloadCallback {
    void onSuccess(Bitmap e);
}
