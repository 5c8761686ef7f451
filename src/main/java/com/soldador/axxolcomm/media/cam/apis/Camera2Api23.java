/*
 * Camera2 variant that gathers JPEG picture sizes from the high-resolution output list first,
 * falling back to the parent's size collection when that list is absent or leaves the map empty.
 */
package com.soldador.axxolcomm.media.cam.apis;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import com.soldador.axxolcomm.media.cam.base.CameraViewImpl;
import com.soldador.axxolcomm.media.cam.base.PreviewImpl;
import com.soldador.axxolcomm.media.cam.base.SizeMap;

public class Camera2Api23 extends Camera2 {

    public Camera2Api23(CameraViewImpl.Callback callback, PreviewImpl preview, Context context) {
        super(callback, preview, context);
    }
    

    @Override
    protected void collectPictureSizes(SizeMap sizes, StreamConfigurationMap map) {
        if (map.getHighResolutionOutputSizes(ImageFormat.JPEG) != null) {
            for (Size size : map.getHighResolutionOutputSizes(ImageFormat.JPEG)) {
                sizes.add(new com.soldador.axxolcomm.media.cam.base.Size(size.getWidth(), size.getHeight()));
            }
        }
        // If the map still holds nothing after this step, the parent's collection fills it
        // instead.
        if (sizes.isEmpty()) {
            super.collectPictureSizes(sizes, map);
        }
    }

}
