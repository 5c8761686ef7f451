/*
 * Shows one image, addressed by the "data" extra, in a zoomable PhotoView that closes the activity
 * when tapped. initData loads the image through Glide as a Bitmap and hides the loading bar
 * whether the load succeeds or fails.
 */
package com.soldador.studycenter.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.soldador.studycenter.R
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.brararel.base.BaseActivity

class ZoomImgImlActivity : BaseActivity() {
    /**
     * Stays "" unless the intent carries the "data" extra.
     */
    private var url: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.studycenter_activity_zoom_image)
        initData()
        findViewById<PhotoView>(R.id.photo_view)?.setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    private fun initData() {
        if (intent.hasExtra("data")) {
            url = intent.getStringExtra("data")
        }
        // A null or empty address shows a toast and skips loading; the tap-to-close listener is
        // still set afterwards.
        if (url.isNullOrEmpty()) {
            ToastUtil.showToast("图片地址错误");
            return
        }
        Glide.with(mContext as FragmentActivity).asBitmap() //强制Glide返回一个Bitmap对象
            .load(url)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    findViewById<ProgressBar>(R.id.pb_zoom_bigImg_loading)?.visibility = View.INVISIBLE
                    // Returning false leaves the failure to Glide's own handling for the target.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    findViewById<ProgressBar>(R.id.pb_zoom_bigImg_loading)?.visibility = View.INVISIBLE
                    // Returning false lets Glide still set the bitmap into the PhotoView.
                    return false
                }
            })
            .into(findViewById<PhotoView>(R.id.photo_view))
    }

    override fun setStatusBar() {
        // Overrides the base status-bar setup with a translucent bar over mRootView.
        StatusBarUtil.setTranslucentForImageView(this, mRootView)
    }
}
