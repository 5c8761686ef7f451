/*
 * Pages through a fixed list of image resource ids. Each page is an `ImageView` that Glide loads
 * and `FIT_XY` stretches to fill the page. The `ImageView` itself serves as the page key, so
 * `isViewFromObject` compares the view to the key directly and `destroyItem` casts the key back to
 * a View. Page clicks report their position to an optional listener.
 */
package soldador.com.learn.studentapp.main.guide

import androidx.viewpager.widget.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

class ImagePagerAdapter(private val mImages: List<Int>) : PagerAdapter() {
    private var itemClickListener: OnItemClickListener? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val iv = ImageView(container.context)
        iv.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(container.context).load(mImages[position]).into(iv)
        // Both -1 arguments equal `MATCH_PARENT`, so the image fills the container.
        container.addView(iv, -1, -1)
        iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is read at click time, so one set after the page is created still
                // receives clicks. With no listener, a click is ignored.
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(position)
                }
            }
        })
        return iv
    }

    override fun getCount(): Int {
        return mImages.size

    }

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        // The view is the key returned by `instantiateItem`, so equality identifies its page.
        return arg0 == arg1
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
