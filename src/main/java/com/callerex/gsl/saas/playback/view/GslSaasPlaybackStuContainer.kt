package com.callerex.gsl.saas.playback.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.callerex.gaosil.player.view.GslVideoView
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.utils.GslSaasLog

class GslSaasPlaybackStuContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IGslStuContainer {
    private val TAG = "PlayBackTag:"

    override fun init(container: ViewGroup) {

    }

    /**
     * 根据userId保存学生视图
     * gsl_saas_playback_stu_view.xml
     */
    private val viewMap: MutableMap<String, View> = mutableMapOf()

    fun get(userId: String): GslVideoView<*>? {
        return viewMap[userId]?.findViewById<GslVideoView<*>>(R.id.gslPbStuView)
    }

    override fun add(userId: String): GslVideoView<*>? {
        // Returns null for a new userId once six children exist, so callers must handle a null
        // view.
        GslSaasLog.e(TAG + "childCount " + childCount + "，，addUid:" + userId)
        // 限制学生最大数量为6个
        if (childCount > 5 && !viewMap.containsKey(userId)) {
            GslSaasLog.e(TAG + "childCount > 5")
            return null;
        }

        // 存在则返回
        if (viewMap.containsKey(userId)) {
            // A known userId gets its existing view back without adding another tile.
            return viewMap[userId]?.findViewById(R.id.gslPbStuView)
        }

        // Each tile is one sixth of the measured width at a 4:3 ratio, so six fit across. For
        // example, 1200 px gives 200×150 tiles. Before the first measure, measuredWidth is 0 and
        // onMeasure gives the tile its size.
        val containerWidth = measuredWidth / 6
        val containerHeight = containerWidth * 3 / 4
        // Inflated without a parent, so the tile's size comes only from the width and height
        // passed to addView below.
        val viewGroup = LayoutInflater.from(context).inflate(R.layout.gsl_saas_playback_stu_view, null)
        val gslVideoView = viewGroup.findViewById<GslVideoView<*>>(R.id.gslPbStuView)
        addView(viewGroup, containerWidth, containerHeight)
        viewMap[userId] = viewGroup
        return gslVideoView
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Tiles follow the width being measured, so one added before the first measure gets its
        // sixth of the row too.
        val containerWidth = MeasureSpec.getSize(widthMeasureSpec) / 6
        for (i in 0 until childCount) {
            getChildAt(i).layoutParams.width = containerWidth
            getChildAt(i).layoutParams.height = containerWidth * 3 / 4
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun remove(userId: String) {
        GslSaasLog.e(TAG + "remove Uid:" + userId)
        if (this.viewMap.containsKey(userId)) {
            GslSaasLog.e(TAG + "remove Uid:" + userId + "  in viewMap")
            // The view must be removed while the map entry still exists, because the entry is the
            // only handle to it.
            removeView(viewMap[userId]);
            viewMap.remove(userId)
        }
    }
}
