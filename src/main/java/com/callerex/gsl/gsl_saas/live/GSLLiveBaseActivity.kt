/*
 * Base for the live screens. At creation it removes the title bar, goes full screen and keeps the
 * screen on. It also offers a camera and microphone permission check that either closes the screen
 * or runs a continuation supplied by the caller.
 */
package com.callerex.gsl.gsl_saas.live

import android.Manifest
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.callerex.gsl.gsl_saas_common.utils.GslPermissUtil

open class GSLLiveBaseActivity : FragmentActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature only works before content is added. Any exception from these window
        // calls is swallowed, so creation still finishes.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
        }

    }


    /**
     * 是否获取了权限
     */
    protected var isHavePermission = false

    /**
     * 检测权限
     */
    protected fun checkPermiss(callback: (() -> Unit)? = null) {


        GslPermissUtil.check(
            this, arrayListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
        ) { havePermission: Boolean, _: List<String>, deniedList: List<String> ->
            isHavePermission = havePermission
            // On denial the activity finishes and a short toast explains why; the callback is not
            // run, and deniedList is not used.
            if (!havePermission) {
                finish()
                ToastUtils.showShort("您拒绝了必要权限，无法加入直播间")
            } else {
                if (callback != null) {
                    callback()
                }

            }
        }
    }
}
