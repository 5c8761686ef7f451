/*
 * Builds one zoomable PhotoView page per image path for a ViewPager and loads each image with
 * Glide, showing a progress bar until the load ends and a placeholder if it fails. Every page
 * reports POSITION_NONE, so notifyDataSetChanged recreates all pages, which is how deletions in
 * the hosting activity appear. The context passed in must implement View.OnClickListener, because
 * each image's clicks are sent to it.
 */
package com.soldador.largeclasshomework.ui.zoom

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.appContext
import com.github.chrisbanes.photoview.PhotoView
import com.solvadex.utils.ToastUtil

public class PreviewDelAdapter(private val mContext: Context, private val mData: List<String>?) : PagerAdapter() {
    private val TAG = "PreviewDelAdapter,,,"
    /**
     * Shared request options; failed loads display the gallery placeholder drawable.
     */
    private val option = RequestOptions().error(R.drawable.largeclasshomework_img_gallery_placeholder)
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so an identity check is enough
        // here.
        return view == obj
    }

    override fun getCount(): Int {
        return if (mData == null) 0 else mData.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // Forces the pager to drop and recreate every page on each data change rather than
        // tracking where items moved.
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is the inflated page view, so it can be removed directly.
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val url = mData?.get(position)
        val itemView = View.inflate(mContext, R.layout.largeclasshomework_item_gallery_preview, null)
        val imageView = itemView.findViewById(R.id.photo_view_gallery_preview) as PhotoView
        val pbLoading = itemView.findViewById(R.id.pb_gallery_preview_loading) as ProgressBar
        // Throws ClassCastException if the context does not implement View.OnClickListener.
        imageView.setOnClickListener(mContext as View.OnClickListener)
        // A null path leaves the page without an image and without a visible progress bar.
        if (url != null) {
            loadImg(url, imageView, pbLoading)
        }
        container.addView(itemView)
        return itemView
    }

    /**
     * 加载图片
     */
    private fun loadImg(url: String?, target: Any?, progressBar: ProgressBar?) {
        // An empty path shows a toast instead of starting a load.
        if (url.isNullOrEmpty()) {
            ToastUtil.showToast("图片地址错误")
            return
        }
        if (target == null) return
        // Only ImageView targets are loaded; any other target is skipped silently.
        if (target is ImageView) {
            LogUtils.dTag(TAG , "loadIMGStart, url = " + url)
            LogUtils.file(TAG , ",,loadIMGStart failed, url = " + url)
            progressBar?.visibility = View.VISIBLE
            // Uses the application context, so the request is not tied to the hosting activity's
            // lifecycle.
            Glide.with(appContext()).load(url).apply(option).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    LogUtils.file(TAG, " failed, url = " + url + ",,,errorInfo = " + e + " isFirstResource = " + isFirstResource.toString())
                    LogUtils.dTag(TAG , "PreviewDelAdapter failed, url = " + url, "errorInfo = " + e + " isFirstResource = " + isFirstResource.toString())
                    progressBar?.visibility = View.INVISIBLE
                    // Returning false lets Glide carry on and put the error placeholder into the
                    // target.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    LogUtils.file(TAG, "success, url = " + url)
                    LogUtils.dTag(TAG , "PreviewDelAdapter ", "success, url = " + url)
                    progressBar?.visibility = View.INVISIBLE
                    // Returning false lets Glide set the loaded drawable on the target itself.
                    return false
                }
            }).into(target)
        }
    }
}
