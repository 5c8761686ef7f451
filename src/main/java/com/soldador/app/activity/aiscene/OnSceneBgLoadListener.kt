/*
 * Resumes scene start-up once the background image request settles. Failure and success both call
 * the activity's loadData through the GetDataCallback that created this listener.
 */
package com.soldador.app.activity.aiscene

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Description：场景背景图加载监听器
 */
class OnSceneBgLoadListener(private val callback: GetDataCallback) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        //正常显示Dialogue
        callback.activity.loadData()
        // Returning false leaves Glide's default handling of the target in place.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        //正常显示Dialogue
        callback.activity.loadData()
        return false
    }

}
