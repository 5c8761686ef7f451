/*
 * Sends the live tool bar a synthetic ACTION_UP at 0,0 with time 0, posted by WhiteBoardCallBack
 * when the white board is clicked.
 */
package com.callerex.gsl.gsl_saas.live

import android.view.MotionEvent
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.live.view.GSLLiveToolBarNew

class ToolBarTouchRunnable(private val owner: WhiteBoardCallBack) : Runnable {
    override fun run() {
        // Feed a synthetic touch release to the tool bar
        owner.activity.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).onTouchEvent(
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0F, 0F, 0)
        )
    }

}
