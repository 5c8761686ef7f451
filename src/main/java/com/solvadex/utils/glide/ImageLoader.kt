/*
 * Wraps Glide image requests for ImageViews in a stateless singleton, each method building a
 * request tied to the view's context and loading into that view. Overloads differ in the source
 * (URL string, drawable resource name, local file path) and in the RequestOptions applied:
 * placeholder and error drawables, circle cropping, cross-fade or caching. Most methods return
 * silently on a null view, and some also on an empty string.
 */
package com.solvadex.utils.glide

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import java.io.File

object ImageLoader{

    fun setNetImageResource(targetView: ImageView, url: String) {
        // No empty-string guard here, unlike the overload below, so an empty url still goes to
        // Glide.
        Glide.with(targetView.context).load(url).into(targetView)
    }

    fun setImageViewResource(targetView: ImageView?, url: String) {
        if (targetView == null || TextUtils.isEmpty(url)) return
        // Any string starting with "http", https included, goes to Glide; anything else is taken
        // as a drawable name, e.g. "ic_avatar" resolves to R.drawable.ic_avatar in the app
        // package.
        if (url.startsWith("http")) {
            Glide.with(targetView.context).load(url).into(targetView)
        } else {
            val id = targetView.context.resources.getIdentifier(url, "drawable", targetView.context.packageName)
            // getIdentifier returns 0 for an unknown name, so an unmatched name leaves the view's
            // current image in place.
            if (id > 0) {
                targetView.setImageResource(id)
            }
        }
    }

    fun setImageViewResource(targetView: ImageView?, url: String, defaultId: Int) {
        if (targetView == null) return
        // The same resource serves as the placeholder while loading and as the fallback on
        // failure.
        val options = RequestOptions.placeholderOf(defaultId)
            .error(defaultId).dontAnimate()
        Glide.with(targetView.context).load(url).apply(options).into(targetView)
    }

    fun setCircleImageViewResource(targetView: ImageView?, url: String, defaultId: Int) {
        if (targetView == null) return
        val options = RequestOptions.placeholderOf(defaultId)
            .error(defaultId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .transforms(CircleCrop())
            .dontAnimate()
        Glide.with(targetView.context).load(url).apply(options).into(
            targetView
        )
    }

    fun setTransitionCrossFadeImageViewResource(targetView: ImageView?, url: String, defaultId: Int) {
        if (targetView == null) return
        val options = RequestOptions.placeholderOf(defaultId)
            .error(defaultId).dontAnimate()
        Glide.with(targetView.context).load(url).transition(DrawableTransitionOptions.withCrossFade())
            .apply(options).into(targetView)
    }

    fun setImageViewResource(targetView: ImageView?, url: String, options: RequestOptions) {
        if (targetView == null) return
        Glide.with(targetView.context).load(url).apply(options).into(targetView)
    }

    fun setImageViewFile(targetView: ImageView?, url: String) {
        if (targetView == null || TextUtils.isEmpty(url)) return
        // The string is a filesystem path, wrapped in File so Glide reads it from local storage.
        Glide.with(targetView.context).load(File(url)).into(targetView)
    }

    fun setImageViewFileNoCache(targetView: ImageView?, url: String) {
        if (targetView == null || TextUtils.isEmpty(url)) return
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(false)
            .dontAnimate()
        Glide.with(targetView.context).load(File(url)).apply(options)
            .into(targetView)
    }

}
