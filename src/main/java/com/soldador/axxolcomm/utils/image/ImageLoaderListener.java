/*
 * Adapts Glide's RequestListener<Drawable> into two optional hooks that subclasses override. Each
 * Glide callback passes its arguments to a hook and then returns false, so Glide goes on to update
 * the target itself.
 */
package com.soldador.axxolcomm.utils.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public abstract class ImageLoaderListener implements RequestListener<Drawable> {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The GlideException reaches the hook as a plain Exception, and the hook returns void, so
        // it cannot change this outcome.
        onImageException(e, model, target, isFirstResource);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        onImageResourceRedy(resource, model, target, dataSource, isFirstResource);
        return false;
    }

    public void onImageException(Exception e, Object model, Target<Drawable> target, boolean isFirstResource) {
    }

    public void onImageResourceRedy(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

    }
}
