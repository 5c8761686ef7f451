/*
 * Supplies one zoomable PhotoView page per ImageEntity to a ViewPager. instantiateItem inflates a
 * page, adds it to the container and returns the page view itself as its key. isViewFromObject
 * matches that key by equality, and destroyItem removes the same view. loadImg hands the file to
 * Glide only when the path is non-empty and the file exists, and it shows the page's progress bar
 * until Glide reports success or failure.
 */
package com.soldador.axxolcomm.media.gallery.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.gallery.model.entity.ImageEntity
import com.soldador.axxolcomm.media.util.FilePathCheckUtil
import com.github.chrisbanes.photoview.PhotoView

class GalleryPreviewPagerAdapter(
    private val mContext: Context,
    private val mData: List<ImageEntity>?
) : PagerAdapter() {

    /**
     * Only an error drawable is set, with no placeholder, so the progress bar is all that shows
     * while an image loads.
     */
    private val option: RequestOptions =
        RequestOptions().error(R.drawable.axxtolbase_img_gallery_placeholder)

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return if (mData == null) 0 else mData.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = mData?.get(position)
        val rootView = View.inflate(mContext , R.layout.axxtolbase_item_gallery_preview, null)
        val photoView = rootView.findViewById<PhotoView>(R.id.photo_view_gallery_preview)
        val progressBar = rootView.findViewById<ProgressBar>(R.id.pb_gallery_preview_loading)

        // Photo taps go to the context when it implements View.OnClickListener, as
        // GalleryPreviewActivity does, where they close the preview; otherwise the listener is
        // null.
        photoView.setOnClickListener(mContext as? View.OnClickListener)
        item?.let { loadImg(it.path,photoView, progressBar) }

        container.addView(rootView)
        return rootView
    }

    private fun loadImg(path: String?, target: Any?, progressBar: ProgressBar?) {
        if (path == null || "" == path) {
            return
        }
        // A path to a missing file is never handed to Glide, so that page stays empty instead of
        // showing the error drawable.
        if (!FilePathCheckUtil.isFileExists(path)) {
            return
        }
        if (target == null) {
            return
        }
        //显示加载动画
        if (progressBar != null) {
            progressBar.visibility = View.VISIBLE
        }
        // Only ImageView targets are loaded; PhotoView is one.
        if (target is ImageView) {
            //创建加载完成的回调函数
            val listener: RequestListener<Drawable> = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    //加载完成后，隐藏加载动画
                    if (progressBar != null) {
                        progressBar.visibility = View.INVISIBLE
                    }
                    // Returning false lets Glide go on to put the error drawable into the view;
                    // the listener only hides the spinner.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    //加载完成后，隐藏加载动画
                    if (progressBar != null) {
                        progressBar.visibility = View.INVISIBLE
                    }
                    // False again, so Glide still places the loaded image into the target.
                    return false
                }
            }
            Glide.with(mContext).load(path).apply(option).listener(listener).into(target)
        }
    }

}
