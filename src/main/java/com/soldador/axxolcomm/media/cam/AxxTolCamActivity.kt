/*
 * Full-screen camera capture screen: it loads the portrait camera layout, hides the status-bar
 * placeholder and system UI, and opens AxxTolCamPreviewActivity when a photo is captured. It stays
 * subscribed to the event bus from onCreate to onDestroy, so a successful EventCamResult posted
 * while the preview is on top also closes this screen.
 */
package com.soldador.axxolcomm.media.cam

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.cam.cameraview.AxxTolCamLayout
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.media.util.CamUtil
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.axxolcomm.utils.ReportLog
import com.brararel.base.STBaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.axxtolbase_activity_camera_portrait.vStatusBar

class AxxTolCamActivity : STBaseActivity() {

    companion object {
        fun startMe(activity: Activity?) {
            val intent = Intent(activity, AxxTolCamActivity::class.java)
            activity?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        CamUtil.animIn(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.axxtolbase_activity_camera_portrait)
        adjustTopStatus()
        CamUtil.fitComprehensiveScreen(this)
        CamUtil.hideSystemUI(this)


        initListener()

    }

    private fun initListener() {
        val camera: AxxTolCamLayout? = findViewById(R.id.cam_layout)
        if (camera != null) {
            // Only the capture event is acted on; the preview screen is started with no extras, so
            // it does not receive this bitmap through the Intent.
            camera.setCameraResultCallback(object : AxxTolCamLayout.CameraResultCallback {
                override fun onCaptured(bitmap4Show: Bitmap) {
                    AxxTolCamPreviewActivity.startMe(this@AxxTolCamActivity)
                }
            })
        }
    }


    override fun checkUpdate() {

    }

    override fun kickOut(message: String?) {

    }

    private fun adjustTopStatus() {
        vStatusBar.visibility = View.GONE
        (mRootView.parent as? ViewGroup)?.let {
            it.setPadding(0, 0, 0, 0)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-applied each time focus returns, so the hidden system UI state is restored whenever
        // the window regains focus.
        if (hasFocus) {
            CamUtil.hideSystemUI(this)
        }
    }

    @Subscribe
    fun onEvent(event: EventCamResult) {
        ReportLog.log(TAG, "event=$event")
        // A failed result is only logged here and leaves this screen open.
        if (event.isSuccess) {
            finish()
        }
    }


    override fun finish() {
        super.finish()
        // Runs after super.finish so every close path, including the event handler above, gets the
        // exit animation.
        CamUtil.animOut(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }

}
