/*
 * Continues the activity's loadData once the scene background image either fails or succeeds, so a
 * failed image does not block the scene.
 */
package soldador.com.learn.studentapp.aiscene

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GetDataRequestListener(private val callback: GetDataCallback) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        callback.activity.loadData()
        // Returning false lets Glide carry on with its default handling of the target.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        callback.activity.loadData()
        return false
    }
}
