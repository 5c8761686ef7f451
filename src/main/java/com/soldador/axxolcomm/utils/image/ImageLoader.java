/*
 * Static helpers that set up Glide's disk cache, cancel requests on views, and start image loads
 * into ImageViews or Glide targets from URLs, files, byte arrays or resource ids. Each load method
 * builds a RequestOptions with its own mix of placeholder, error and fallback images, cropping,
 * decode size and cache rules. It then asks getRequestManager for a RequestManager built from the
 * wrapped Activity, Fragment or Context. When that helper returns null because the owning activity
 * is null or finishing, the load is dropped with no callback. Loads run asynchronously and return
 * nothing, except the download methods, which block until a cached file is ready.
 */
package com.soldador.axxolcomm.utils.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 基于 Glide 的图片加载封装
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * 初始化 缓存图片大小（单位M） 图片缓存的路径
     */
    public static void init(Context context, int cacheSize, String cachePath) {
        // Only the disk cache is configured here; every other Glide setting keeps its library
        // default.
        GlideBuilder glideBuilder = new GlideBuilder();
        // Converts megabytes to bytes in int arithmetic: 100 becomes 100 × 1,048,576 =
        // 104,857,600. A value of 2048 or more no longer fits in an int, so cacheSize must stay
        // below 2048.
        int bytes = 1024 * 1024;
        cacheSize = cacheSize * bytes;
        // A null or empty path selects a cache folder inside the app's external cache directory.
        // Any other string is used as the folder of a DiskLruCache with the same byte limit.
        if (TextUtils.isEmpty(cachePath)) {
            glideBuilder.setDiskCache(new ExternalCacheDiskCacheFactory(context, cacheSize));
        } else {
            glideBuilder.setDiskCache(new DiskLruCacheFactory(cachePath, cacheSize));
        }
        // Installs the builder as the global Glide instance, so the chosen disk cache applies to
        // the with/get calls below.
        Glide.init(context, glideBuilder);
    }


    public static void clearMomory(Context context) {
        // Goes through the application context to reach the shared Glide instance from any screen;
        // Glide requires clearMemory on the main thread.
        Glide.get(context.getApplicationContext()).clearMemory();
    }

    public static void clearDiskCache(Context context) {
        // Glide requires clearDiskCache off the main thread, because it deletes files from the
        // disk cache.
        Glide.get(context.getApplicationContext()).clearDiskCache();
    }

    /**
     * 停止加载
     */
    public static void clearView(Context context, ImageView view) {
        // A null view or context makes the call a no-op instead of an exception.
        if (view == null || context == null) {
            return;
        }
        // A finishing activity is skipped, so Glide is never asked for a request manager bound to
        // a screen that is closing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Cancels any pending load for the view and releases the resource Glide had set into it.
        Glide.with(context).clear(view);
    }

    public static void clearView(Context context, Target target) {
        // Same guards as the ImageView variant, applied to a custom Target such as those passed to
        // the load methods below.
        if (target == null || context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Glide.with(context).clear(target);
    }

    public static void clearViews(Context context, List<ImageView> views) {
        if (views == null || context == null) {
            return;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // One request manager is fetched and reused for the whole list.
        RequestManager requestManager = Glide.with(context);

        for (ImageView view : views) {
            // Null entries are skipped, so a list [a, null, b] clears a and b and does not throw.
            if (view == null) {
                continue;
            }

            requestManager.clear(view);
        }
    }


    /**
     * Decodes an in-memory byte array at width × height with center crop. The same drawable id
     * serves as placeholder and error image, and as fallback when data is null.
     */
    public static void loadByte(GlideContextWrapper contextWrapper, ImageView imageView, byte[] data, int dafaultDrawable, int width, int height) {

        // DiskCacheStrategy.NONE keeps these bytes and their decoded result out of the disk cache,
        // so only the memory cache can reuse them.
        RequestOptions options = new RequestOptions()
                .placeholder(dafaultDrawable)
                .error(dafaultDrawable)
                .fallback(dafaultDrawable).override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestManager requestManager = getRequestManager(contextWrapper);
        // A null manager means the owning activity is null or finishing. The load is then dropped
        // silently and the view keeps its current image; every loader below follows this rule.
        if (requestManager == null) {
            return;
        }
        requestManager.load(data)
                .apply(options)
                .into(imageView);
    }

    private static boolean isActivityDestroyed(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity == null || activity.isDestroyed() || activity.isFinishing();
        } else {
            return activity == null || activity.isFinishing();
        }
    }

    /**
     * Loads a local file into a custom Target with Glide's default options, so caching, sizing and
     * transitions all follow library defaults.
     */
    public static void load(GlideContextWrapper contextWrapper, File file, Target target) {
        RequestOptions options = new RequestOptions();
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(file)
                .apply(options)
                .into(target);
    }

    public static void load(GlideContextWrapper contextWrapper, String url, int default_bg, Target target) {
        // The memory cache is skipped on every call, so each load decodes again from disk or
        // network even if the same URL was just shown.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);
        // Only a positive id sets placeholder, fallback and error. With 0 the target receives no
        // Glide-supplied drawable in those states.
        if (default_bg > 0) {
            requestOptions = requestOptions.placeholder(default_bg).fallback(default_bg).error(default_bg);
        }
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(target);
    }

    public static void load(GlideContextWrapper contextWrapper, String url, int default_bg, boolean isCenterCrop, Target target) {
        RequestOptions requestOptions = new RequestOptions();
        // Center crop is added only when isCenterCrop is true. In both cases the memory cache is
        // skipped, as in the overload above.
        if (isCenterCrop) {
            requestOptions.centerCrop();
        }
        requestOptions.skipMemoryCache(true);
        if (default_bg > 0) {
            requestOptions = requestOptions.placeholder(default_bg).fallback(default_bg).error(default_bg);
        }
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(target);
    }

    public static void loadBitmap(GlideContextWrapper contextWrapper, String url, int default_bg, Target target) {
        // Unlike the other Target loaders, this one keeps the memory cache and turns off Glide's
        // transition animation, and the image is always center-cropped.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop();
        requestOptions = requestOptions.dontAnimate();
        if (default_bg > 0) {
            requestOptions = requestOptions.placeholder(default_bg).fallback(default_bg).error(default_bg);
        }
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(target);
    }

    public static void load(GlideContextWrapper contextWrapper, ImageView imageView, String url) {

        // DATA stores the original downloaded bytes on disk. A later load of the same URL at
        // another size or crop then decodes from that copy instead of downloading again.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(options)
                .into(imageView);
    }

    public static void load(GlideContextWrapper contextWrapper, int resource, ImageView imageView) {

        // Loads a drawable resource id with center crop and no transition animation.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(resource)
                .apply(options)
                .into(imageView);
    }

    public static void loadAsGif(GlideContextWrapper contextWrapper, ImageView imageView, int resoucrce) {

        // Loads a resource id with the same center-crop and DATA disk options as the plain URL
        // loader above.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(resoucrce)
                .apply(options)
                .into(imageView);
    }


    public static void load(GlideContextWrapper contextWrapper, ImageView imageView, TransitionOptions options, DiskCacheStrategy diskCacheStrategy, String url, int loadingAndErrorImageId) {

        // The caller chooses both the transition (for example a cross-fade) and the disk cache
        // strategy; one resource id covers placeholder, error and fallback.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(loadingAndErrorImageId)
                .error(loadingAndErrorImageId)
                .fallback(loadingAndErrorImageId)
                .centerCrop().diskCacheStrategy(diskCacheStrategy);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .transition(options)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void load(GlideContextWrapper contextWrapper, ImageView imageView,
                            String url, int defaultInt) {
        // An empty or null URL is handled without Glide: the default resource is set directly and
        // no request starts.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultInt);
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultInt)
                .error(defaultInt)
                .fallback(defaultInt)
                .dontAnimate()
                .centerCrop();
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    public static void loadGif(GlideContextWrapper contextWrapper, ImageView imageView, String url,
                               int defaultInt) {

        // One image covers placeholder, error and fallback, with center crop and DATA disk
        // caching. loadAd and the Drawable overload below build the same options.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultInt)
                .error(defaultInt)
                .fallback(defaultInt)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    public static void loadAd(GlideContextWrapper contextWrapper, ImageView imageView,
                              String url, int loadingAndErrorImageId) {

        // Same options and behaviour as loadGif, for a URL into an ImageView.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(loadingAndErrorImageId)
                .error(loadingAndErrorImageId)
                .fallback(loadingAndErrorImageId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    public static void load(GlideContextWrapper contextWrapper, ImageView imageView,
                            String url, Drawable loadingAndErrorImageId) {

        // Same options again, but the placeholder, error and fallback come from a Drawable object
        // instead of a resource id.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(loadingAndErrorImageId)
                .error(loadingAndErrorImageId)
                .fallback(loadingAndErrorImageId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void load(GlideContextWrapper contextWrapper, ImageView imageView,
                            String url, int loading, int error) {


        // Separate loading and error images. The loading image is also the fallback, so a null URL
        // shows it, while the error image appears only when a non-null URL fails.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .placeholder(loading)
                .error(error)
                .fallback(loading)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    public static void loadNoCrop(GlideContextWrapper contextWrapper, ImageView imageView,
                                  String url, int loadingAndErrorImageId) {

        // No crop transformation is set, so Glide applies the transformation that matches the
        // ImageView's scale type when into(imageView) runs.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .placeholder(loadingAndErrorImageId)
                .error(loadingAndErrorImageId)
                .fallback(loadingAndErrorImageId)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadNoCrop(GlideContextWrapper contextWrapper, ImageView imageView, String url, int resId, ImageLoaderListener loader) {
        // Same options as the loadNoCrop above, plus a listener told when the load finishes or
        // fails.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .placeholder(resId)
                .error(resId)
                .fallback(resId)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .listener(loader)
                .into(imageView);
    }

    public static void load(GlideContextWrapper contextWrapper,
                            ImageView imageView, String url, int resId, ImageLoaderListener loader) {
        // Center-cropped URL load with one image for placeholder, error and fallback, DATA disk
        // caching and a listener.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .fallback(resId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .listener(loader)
                .into(imageView);
    }

    public static void load(GlideContextWrapper contextWrapper, ImageView imageView, String url, ImageLoaderListener loader) {
        // No placeholder, error or fallback is set, so the view gets no Glide-supplied drawable
        // while loading or after a failure.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .listener(loader)
                .into(imageView);
    }

    public static void load(GlideContextWrapper contextWrapper,
                            ImageView imageView, String url, int resId, int errId, ImageLoaderListener loader) {
        // No disk strategy is set, so Glide's default AUTOMATIC strategy decides what is cached.
        // errId is shown only when a non-null URL fails; a null URL shows resId.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(resId)
                .error(errId)
                .fallback(resId)
                .centerCrop();
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .listener(loader)
                .into(imageView);
    }


    public static void load(GlideContextWrapper contextWrapper, ImageView imageView,
                            String url, int loadingAndErrorImageId, int width, int height) {

        // override(width, height) makes Glide decode at that size instead of measuring the view,
        // for example 200 × 200 for a fixed thumbnail slot.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(loadingAndErrorImageId)
                .error(loadingAndErrorImageId)
                .fallback(loadingAndErrorImageId)
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadSDcard(GlideContextWrapper contextWrapper, String url,
                                  int loadingAndErrorImageId, ImageView imageView, int width, int height) {

        RequestOptions requestOptions = new RequestOptions()
                .centerCrop();
        // As in the Target loaders, only a positive id installs placeholder, fallback and error
        // images.
        if (loadingAndErrorImageId > 0) {
            requestOptions = requestOptions.placeholder(loadingAndErrorImageId)
                    .fallback(loadingAndErrorImageId)
                    .error(loadingAndErrorImageId);
        }
        // AUTOMATIC lets Glide choose between caching source data and transformed results,
        // depending on where the data comes from.
        requestOptions = requestOptions.override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop();
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    public static void load(GlideContextWrapper contextWrapper, ImageView imageView,
                            String url, int resourceId, TransitionOptions options, DiskCacheStrategy policy, int width, int height) {
        // Combines a caller-chosen transition, disk strategy and decode size with one image for
        // placeholder, error and fallback.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(resourceId)
                .error(resourceId)
                .fallback(resourceId)
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(policy);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .transition(options)
                .apply(requestOptions)
                .into(imageView);
    }


    public static void load(GlideContextWrapper contextWrapper, ImageView imageView,
                            String url, int resId, DiskCacheStrategy policy, int width, int height) {

        // Same as the previous overload without a custom transition, so Glide's default transition
        // applies.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .fallback(resId)
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(policy);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    public static void loadSkipMemory(GlideContextWrapper contextWrapper, ImageView imageView,
                                      String url, int resId, int width, int height) {
        // The memory cache is bypassed while the downloaded bytes still go to disk, so repeated
        // calls decode again from the disk copy.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .fallback(resId)
                .override(width, height)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    public static void load(GlideContextWrapper contextWrapper, ImageView imageView,
                            String url, int resId, int width, int height, ImageLoaderListener listener) {
        // Java picks this overload for an ImageLoaderListener argument because it is the more
        // specific type. Any other RequestListener<Drawable> goes to the next overload, which
        // builds identical options.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .fallback(resId)
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .listener(listener)
                .into(imageView);
    }


    public static void load(GlideContextWrapper contextWrapper, ImageView imageView,
                            String url, int resId, int width, int height, RequestListener<Drawable> listener) {
        // Accepts any Glide RequestListener<Drawable>; its return values decide whether Glide
        // still updates the view after each callback.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .fallback(resId)
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .listener(listener)
                .into(imageView);
    }

    /**
     * 加载广告图片
     *
     * @param imageView target view
     * @param url       image url
     * @param resId     placeholder, error and fallback image
     * @param width     override width
     * @param height    override height
     * @param loader    listener
     */
    public static void loadAdImage(GlideContextWrapper contextWrapper, final ImageView imageView, String url, int resId, final int width, final int height, final ImageLoaderListener loader) {

        // loader is declared as ImageLoaderListener, so this call resolves to the overload taking
        // that type rather than the RequestListener one.
        load(contextWrapper, imageView, url, resId, width, height, loader);
    }


    public static void loadRoundedCorners(GlideContextWrapper contextWrapper, final ImageView imageView, String url, int resId, final int cornerRadius) {
        // Passes a null listener; the private overload checks for null before forwarding any
        // callback.
        loadRoundedCorners(contextWrapper, imageView, url, resId, cornerRadius, null);
    }

    private static void loadBlur(GlideContextWrapper contextWrapper, final ImageView imageView, String url, int resId, final int blurRadius) {
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .placeholder(resId)
                .error(resId)
                .fallback(resId)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        requestManager.load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    private static void loadRoundedCorners(GlideContextWrapper contextWrapper, final ImageView imageView, String url, int resId, final int cornerRadius, final ImageLoaderListener loader) {
        // No error image is set. Together with the listener below returning true on failure, the
        // view keeps what Glide showed when the load started, normally the placeholder. The memory
        // cache is skipped as well.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(resId)
                .fallback(resId)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return;
        }
        RequestBuilder<Drawable> builder = requestManager.load(url)
                .apply(requestOptions);
        // Wraps the caller's listener, so failures are always reported to Glide as handled while
        // success defers to the caller's answer.
        builder.listener(new ImageLoaderListener() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (loader != null) {
                    loader.onLoadFailed(e, model, target, isFirstResource);
                }
                // Returning true tells Glide the failure is handled, so the target's own failure
                // handling does not run, whether or not a loader was given.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (loader != null) {
                    return loader.onResourceReady(resource, model, target, dataSource, isFirstResource);
                }
                // With no loader, false lets Glide set the drawable into the view as usual.
                return false;
            }
        });
        builder.into(imageView);
    }

    public static void loadCircle(GlideContextWrapper contextWrapper, final ImageView imageView, String url) {
        // Delegates with 0 as the id used for placeholder, error and fallback.
        loadCircle(contextWrapper, imageView, url, 0);
    }

    public static void loadCircle(GlideContextWrapper contextWrapper, final ImageView imageView, String url, RequestListener loader) {
        // Building and starting the request sit inside a catch of Throwable. A failure there is
        // printed and swallowed, and the caller gets no sign that the load never started.
        try {
            // Options start from a CircleCrop transformation, with no animation and DATA caching;
            // this overload sets no placeholder or error image.
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new CircleCrop())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            RequestManager requestManager = getRequestManager(contextWrapper);
            if (requestManager == null) {
                return;
            }
            requestManager.load(url)
                    .listener(loader).apply(requestOptions)
                    .into(imageView);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    public static void loadCircle(GlideContextWrapper contextWrapper, final ImageView imageView, String url, int image) {
        try {
            // Circle-cropped load with one image for placeholder, error and fallback; a failure
            // while starting is swallowed as above.
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new CircleCrop())
                    .dontAnimate()
                    .placeholder(image)
                    .error(image)
                    .fallback(image)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            RequestManager requestManager = getRequestManager(contextWrapper);
            if (requestManager == null) {
                return;
            }
            requestManager.load(url)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    public static void loadCircle(GlideContextWrapper contextWrapper, final ImageView imageView, String url, float borderWidth, int borderColor, int image) {
        try {
            // The transformation is a GlideCircleBorderTransform built from borderWidth and
            // borderColor, with one image for placeholder, error and fallback.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new GlideCircleBorderTransform(
                    borderWidth, borderColor))
                    .dontAnimate()
                    .placeholder(image)
                    .error(image)
                    .fallback(image)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            RequestManager requestManager = getRequestManager(contextWrapper);
            if (requestManager == null) {
                return;
            }
            requestManager.load(url)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    public static void loadCircle(GlideContextWrapper contextWrapper, final ImageView imageView, String url, float borderWidth, int borderColor, int image, RequestListener listener) {
        try {
            // Adds a listener to the bordered variant and also calls centerCrop. Unlike the
            // overload above, it keeps Glide's default transition.
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new GlideCircleBorderTransform(borderWidth, borderColor))
                    .placeholder(image)
                    .error(image)
                    .fallback(image)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            RequestManager requestManager = getRequestManager(contextWrapper);
            if (requestManager == null) {
                return;
            }
            requestManager.load(url)
                    .listener(listener)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    public static void loadCircle(GlideContextWrapper contextWrapper, final ImageView imageView, int url, float borderWidth, int borderColor) {
        try {
            // The int parameter url is passed to load(int), so it is loaded as a resource id with
            // the border transformation and no placeholder images.
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new GlideCircleBorderTransform(borderWidth, borderColor))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            RequestManager requestManager = getRequestManager(contextWrapper);
            if (requestManager == null) {
                return;
            }
            requestManager.load(url)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    public static File onlyLoad(GlideContextWrapper contextWrapper, String uri, int width, int height) throws InterruptedException, ExecutionException {
        // Blocks the calling thread until Glide has downloaded the URL into its disk cache, then
        // returns that cached file; Glide refuses this wait on the main thread. The result is null
        // only when no request manager is available, and download failures surface as
        // ExecutionException.
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return null;
        }
        return requestManager.load(uri)
                .downloadOnly(width, height)
                .get();
    }

    public static File get(GlideContextWrapper contextWrapper, String uri, int width, int height) throws ExecutionException, InterruptedException {
        // Same steps and result as onlyLoad.
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return null;
        }
        return requestManager
                .load(uri)
                .downloadOnly(width, height)
                .get();
    }

    public static File get(GlideContextWrapper contextWrapper, String uri) throws ExecutionException, InterruptedException {
        RequestManager requestManager = getRequestManager(contextWrapper);
        if (requestManager == null) {
            return null;
        }
        // downloadOnly() comes first here, giving a File request builder. SIZE_ORIGINAL on both
        // axes asks for the source at its original dimensions.
        return requestManager
                .downloadOnly()
                .load(uri)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get();
    }

    public static void resumeRequests(Activity activity) {

    }

    /**
     * Picks the Glide scope from the wrapped object: a framework Fragment or an Activity ties
     * requests to that screen's lifecycle and cancels them with it.
     */
    private static RequestManager getRequestManager(GlideContextWrapper contextWrapper) {
        RequestManager requestManager = null;
        Object context = contextWrapper.getContextWrapper();
        if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;
            // A fragment whose getActivity() returns null or a finishing activity yields null, so
            // no request is made.
            if (!isFinishActivity(fragment.getActivity())) {
                requestManager = Glide.with(fragment);
            }
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!isFinishActivity(activity)) {
                requestManager = Glide.with(activity);
            }
        } else {
            // Any object that is neither Fragment nor Activity must be a Context, or the cast
            // throws ClassCastException. An application Context gives requests that follow the
            // application lifecycle.
            requestManager = Glide.with((Context) context);
        }
        return requestManager;
    }

    private static boolean isFinishActivity(Activity activity) {
        // A null activity counts as finished, so getRequestManager returns null for it.
        return activity == null || activity.isFinishing();
    }

    private static boolean isFinishFragmentActivity(FragmentActivity activity) {
        return activity == null || activity.isFinishing();
    }
}
