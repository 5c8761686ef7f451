/*
 * Shows a cached, compressed camera bitmap in a zoomable PhotoView and, when the device is
 * landscape at construction, re-renders that bitmap rotated as the orientation sensor reports
 * changes. Construction registers the view as a lifecycle observer of its context, inflates the
 * layout and then wires the sensor helper. Resume and pause start and stop sensing, and destroy
 * removes the observer and unregisters the helper. Every load goes through Glide into mPhotoView
 * and skips null, recycled or zero-sized input.
 */
package com.soldador.axxolcomm.media.cam.cameraview

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.cam.CamSensorHelper
import com.soldador.axxolcomm.media.util.CamUtil
import com.soldador.axxolcomm.media.util.PhotoDataTransHelper
import com.github.chrisbanes.photoview.PhotoView

class AxxTolPreviewLayout : FrameLayout, LifecycleObserver {

    var mPhotoView: PhotoView? = null
    /**
     * Created only when rotation is allowed at construction; otherwise it stays null and every
     * sensor call below does nothing.
     */
    var mSensorHelper: CamSensorHelper? = null

    /**
     * Rotation is allowed only while CamUtil reports landscape for this context, and the check is
     * repeated at resume and pause.
     */
    private fun isAllowRotate(): Boolean {
        return CamUtil.isLandscape(context)
    }

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    /**
     * mPhotoView must be found before initListener, because the sensor callbacks render through
     * loadImg and loadDefCache.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        registerActivityLifecycle()
        val view = LayoutInflater.from(context).inflate(R.layout.axxtolbase_layout_cam_preview, this, true)
        mPhotoView = view?.findViewById(R.id.photo_view_cam_preview)
        initListener()
    }
    private fun initListener() {
        if (isAllowRotate()) {
            mSensorHelper = CamSensorHelper(context)
            mSensorHelper?.register()
            // Rotates the cached preview bitmap to follow the device orientation
            val listener = object : CamSensorHelper.OnSensorChangedListener {
                override fun onPortrait(old: Int) {
                    if (CamUtil.isLandscape(context)) {
                        val compressedBmp = PhotoDataTransHelper.getCompressedBmp()
                        if (compressedBmp != null && !compressedBmp.isRecycled) {
                            // Rotates about the bitmap centre by -90 degrees, so a 1920x1080
                            // bitmap is shown as 1080x1920; false keeps the cached source
                            // unrecycled for later rotations.
                            loadImg(ImageUtils.rotate(compressedBmp, -90, compressedBmp.width * 1f / 2, compressedBmp.height * 1f / 2, false))
                        }
                    }
                }

                override fun onLandLeft() {
                    if (CamUtil.isLandscape(context)) {
                        // Left landscape is treated as the cached bitmap's own orientation, so it
                        // is shown without rotation.
                        loadDefCache()
                    }
                }

                override fun onLandRight() {
                    if (CamUtil.isLandscape(context)) {
                        val compressedBmp = PhotoDataTransHelper.getCompressedBmp()
                        if (compressedBmp != null && !compressedBmp.isRecycled) {
                            // A -180 turn shows the bitmap upside down and keeps its width and
                            // height.
                            loadImg(ImageUtils.rotate(compressedBmp, -180, compressedBmp.width * 1f / 2, compressedBmp.height * 1f / 2, false))
                        }
                    }
                }
            }
            mSensorHelper?.addOnSensorChangedListener(listener)
        }
    }

    fun loadDefCache() {
        val compressedBmp = PhotoDataTransHelper.getCompressedBmp()
        // The cached bitmap must exist, be unrecycled and have nonzero width and height before it
        // is handed to Glide.
        if(context != null && compressedBmp != null && !compressedBmp.isRecycled && compressedBmp.width != 0 && compressedBmp.height != 0){
            if (mPhotoView != null) {
                Glide.with(mPhotoView!!.context).load(Bitmap.createBitmap(compressedBmp)).into(mPhotoView!!)
            }
        }
    }

    fun loadImg(src: Bitmap?){
        if(context != null && src != null && !src.isRecycled && src.width != 0 && src.height != 0){
            if (mPhotoView != null) {
                Glide.with(mPhotoView!!.context).load(Bitmap.createBitmap(src)).into(mPhotoView!!)
            }
        }
    }

    /**
     * Null or empty strings are ignored; any other string is passed to Glide to resolve.
     */
    fun loadImg(src: String?){
        if (context != null && !TextUtils.isEmpty(src)) {
            if (mPhotoView != null) {
                Glide.with(mPhotoView!!.context).load(src).into(mPhotoView!!)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Shows the cached bitmap as soon as this layout finishes inflating from XML.
        loadDefCache()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate(){
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityStart(){
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume(){
        // Sensing runs only between resume and pause.
        if(isAllowRotate()){
            mSensorHelper?.onStart()
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause(){
        if(isAllowRotate()){
            mSensorHelper?.onStop()
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy(owner: LifecycleOwner?) {
        // Removes this observer through the owner passed by the lifecycle, then undoes the
        // register call made in initListener.
        unRegisterActivityLifecycle(owner)
        if (mSensorHelper != null) {
            mSensorHelper?.unregister()
        }
    }
    fun setSensorChangedListener(listener: CamSensorHelper.OnSensorChangedListener){
        // Has no effect when the helper was never created; otherwise the listener is added
        // alongside the built-in rotation listener.
        mSensorHelper?.addOnSensorChangedListener(listener)
    }

    fun registerActivityLifecycle() {
        // Lifecycle callbacks arrive only when the context itself is a LifecycleOwner; otherwise
        // the sensor is never started or stopped by them.
        val owner = this.context as? LifecycleOwner
        owner?.lifecycle?.addObserver(this)
    }

    private fun unRegisterActivityLifecycle(owner: LifecycleOwner?) {
        owner?.lifecycle?.removeObserver(this)
    }
}
