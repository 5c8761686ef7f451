/*
 * Full-screen activity that shows one image from the "url" intent extra in a zoomable PhotoView
 * and closes when it is tapped. onCreate reads the extra first and then picks a loading path. For
 * the LaTeX-to-SVG endpoint, OkGo fetches the response body as a base64 string and decodes it into
 * a bitmap. Any other URL is loaded through Glide. URLs on the listed hosts also get a white
 * background.
 */
package com.soldador.hybridcontainer.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import com.soldador.hybridcontainer.R
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.BitmapUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.brararel.base.BaseActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.AbsCallback
import okhttp3.Response

class AXXImagePreviewActivity  : BaseActivity() {
    private var mUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature has to be requested before any content is set, so this call comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hybrid_preview_layout)
        // Reading the intent must come before showPreviewImage, because the choice of loader
        // depends on mUrl.
        getIntentData()
        showPreviewImage()
    }

    override fun initView() {
        super.initView()
        findViewById<PhotoView>(R.id.photo_view).setOnClickListener { finish() }
    }

    private fun getIntentData() {
        intent?.let {
            mUrl = it.getStringExtra("url")
        }
    }

    private fun showPreviewImage() {
        // A null or empty url only shows a toast, and the activity stays open with no image.
        if (mUrl == null || mUrl.isNullOrEmpty()) {
            ToastUtil.showToast("图片地址为空")
            return
        }
        // The latexToSvg URL matches this check too, so it gets the white background as well as
        // the base64 path below.
        if (mUrl!!.contains("tiku-static.aixuexi.com") || mUrl!!.contains("ksrc.callerex.com") || mUrl!!.contains("tiku.aixuexi.com/coco/student/latexToSvg")) {
            findViewById<ConstraintLayout>(R.id.rootview).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        }
        LogUtil.i("$TAG ->showPreviewImage: $mUrl")
        // Only this endpoint is decoded from base64; every other URL goes to Glide.
        if (mUrl!!.contains("tiku.aixuexi.com/coco/student/latexToSvg"))
            base64ToBitmapAndShow()
        else
            Glide.with(this)
                .load(mUrl)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        findViewById<PhotoView>(R.id.photo_view).setImageDrawable(resource)
                    }
                })


    }

    private fun base64ToBitmapAndShow() {
        OkGo.get<Any>(mUrl).execute(object : AbsCallback<Any>() {
            // Turns the raw response into the body text, or null when there is no response or
            // body.
            override fun convertResponse(response: Response?): Any? {
                return response?.body()?.string()
            }

            override fun onSuccess(response: com.lzy.okgo.model.Response<Any>?) {
                try {
                    // Any decode failure is caught here and shown as the same failure toast that
                    // onError uses.
                    val bitmap = BitmapUtil.base64ToBitmap(response?.body().toString())
                    findViewById<PhotoView>(R.id.photo_view).setImageBitmap(bitmap)
                } catch (e: Exception) {
                    ToastUtil.showToast("图片加载失败，请重试！")
                }
            }

            override fun onError(response: com.lzy.okgo.model.Response<Any>?) {
                super.onError(response)
                ToastUtil.showToast("图片加载失败，请重试！")
            }
        })
    }

    /**
     * Makes the status bar translucent over the root view, so the image can extend under it.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, mRootView)
    }
}
