/*
 * Registers the app's Glide module. applyOptions only calls the superclass, leaving the builder
 * unchanged, so Glide keeps its default settings.
 */
package com.velnevio.a91edu;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideCache extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
    }
}
