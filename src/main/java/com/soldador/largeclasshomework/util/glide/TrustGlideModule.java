/*
 * Glide module that swaps Glide's network loader for one backed by an OkHttp client with default
 * settings, so GlideUrl images are fetched as InputStreams through OkHttp. applyOptions leaves the
 * builder unchanged.
 */
package com.soldador.largeclasshomework.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 处理https，使用默认的证书与主机名校验
 */
public class TrustGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // nothing to do
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        // replace rather than append, so this loader supersedes any loader already registered for
        // GlideUrl to InputStream.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
