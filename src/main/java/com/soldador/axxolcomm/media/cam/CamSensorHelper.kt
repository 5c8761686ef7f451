/*
 * Turns raw OrientationEventListener degrees into portrait and landscape callbacks for every
 * registered listener, firing the named callbacks only when the classified position differs from
 * oldDegrees. Call register() to build the listener, then onStart and onStop to enable and disable
 * it; onStart before register() does nothing. unregister() disables it and drops all listeners, so
 * they must be added again after a new register().
 */
package com.soldador.axxolcomm.media.cam

import android.content.Context
import android.view.OrientationEventListener

class CamSensorHelper(val mContext: Context) {
    private var mOrientationEventListener: OrientationEventListener? = null

    companion object {
        const val degreesPortrait = 0
        const val degreesLandLeft = 90
        const val degreesLandRight = 270
    }

    interface OnSensorChangedListener {
        /**
         * 切换到竖屏时回调，old 为上次角度
         */
        fun onPortrait(old: Int) {}
        /**
         * 上次取向 左
         */
        fun onPortraitLastLeft() {}
        /**
         * 上次取向 右
         */
        fun onPortraitLastRight() {}
        fun onLandLeft()
        fun onLandRight()
        fun originalCallBack(orientation: Int) { }
    }

    /**
     * Null entries are allowed and skipped at dispatch; adding the same listener twice makes it
     * called twice.
     */
    private val sensorChangedList: MutableList<OnSensorChangedListener?> by lazy {
        mutableListOf<OnSensorChangedListener?>()
    }

    /**
     * -1 means no position has been classified yet; it is passed to onPortrait as old on the first
     * portrait reading.
     */
    var oldDegrees = -1

    fun register() {
        mOrientationEventListener = object : OrientationEventListener(mContext) {
            override fun onOrientationChanged(orientation: Int) {
                // Every raw reading reaches originalCallBack first, including ORIENTATION_UNKNOWN,
                // before any filtering.
                sensorChangedList.forEach {
                    it?.originalCallBack(orientation)
                }
                // -1 表示设备平放，无法判断方向
                if (OrientationEventListener.ORIENTATION_UNKNOWN == orientation) {
                    return
                }
                // Readings 0..9, 351..359 and 171..189 go to the portrait branch. In the remaining
                // range only 86..99 and 261..279 count as landscape; anything else, such as 45,
                // changes nothing and leaves oldDegrees as it was.
                if (350 >= orientation && 10 <= orientation && !(171 <= orientation && 189 >= orientation)) {
                    if (86 <= orientation && 99 >= orientation) {
                        // Here oldDegrees is set after the callbacks, so a listener reading it
                        // still sees the previous value; in the 261..279 branch it is set before.
                        if (oldDegrees != degreesLandRight) {
                            sensorChangedList.forEach {
                                it?.onLandRight()
                            }
                        }
                        oldDegrees = degreesLandRight

                    } else {
                        if (261 <= orientation && 279 >= orientation) {
                            if (oldDegrees != degreesLandLeft) {
                                oldDegrees = degreesLandLeft
                                sensorChangedList.forEach {
                                    it?.onLandLeft()
                                }
                            }
                        }
                    }
                } else {
                    if (oldDegrees != degreesPortrait) {
                        sensorChangedList.forEach {
                            it?.onPortrait(oldDegrees)
                        }
                        // A first reading of 0 calls onPortrait(-1) and then onPortraitLastLeft,
                        // so an unknown previous position is reported as left.
                        if (oldDegrees == -1) {
                            sensorChangedList.forEach {
                                it?.onPortraitLastLeft()
                            }
                        } else {
                            when (oldDegrees) {
                                degreesLandLeft -> {
                                    sensorChangedList.forEach {
                                        it?.onPortraitLastLeft()
                                    }
                                }
                                degreesLandRight -> {
                                    sensorChangedList.forEach {
                                        it?.onPortraitLastRight()
                                    }
                                }
                            }
                        }

                    }
                    oldDegrees = degreesPortrait

                }
            }
        }
    }

    fun addOnSensorChangedListener(listener: OnSensorChangedListener?) {
        sensorChangedList.add(listener)
    }

    fun onStart() {
        mOrientationEventListener?.enable()
    }

    fun onStop() {
        mOrientationEventListener?.disable()
    }

    fun unregister() {
        mOrientationEventListener?.disable()
        mOrientationEventListener = null
        sensorChangedList.clear()
    }

}
