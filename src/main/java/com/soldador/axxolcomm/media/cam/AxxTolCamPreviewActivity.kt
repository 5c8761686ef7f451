/*
 * Preview screen shown after a capture. In portrait it reveals a save button and a bottom-left
 * close button, both routed to onClick. Save shows a loading dialog and starts PhotoSaveTask, and
 * the screen then waits for an EventCamResult from the event bus, to which it is subscribed
 * between onCreate and onDestroy. An orientation listener is attached to the preview layout, but
 * its callbacks only write debug logs.
 */
package com.soldador.axxolcomm.media.cam

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.cam.cameraview.AxxTolPreviewLayout
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.media.util.CamUtil
import com.soldador.axxolcomm.media.util.PhotoSaveTask
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.axxolcomm.utils.ReportLog
import com.brararel.base.STBaseActivity
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.axxtolbase_activity_camera_preview.vStatusBar

class AxxTolCamPreviewActivity : STBaseActivity() {

    companion object {
        fun startMe(activity: Activity?) {
            val intent = Intent(activity, AxxTolCamPreviewActivity::class.java)
            activity?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBusManager.getInstance().register(this)

        CamUtil.animIn(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.axxtolbase_activity_camera_preview)
        adjustTopStatus()
        CamUtil.fitComprehensiveScreen(this)
        CamUtil.hideSystemUI(this)
        // In landscape these two buttons keep whatever visibility the layout gives them and get no
        // click listener, so save and close are reachable only when the screen is created in
        // portrait.
        if (CamUtil.isPortrait(this)) {
            findViewById<TextView>(R.id.btn_save).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.btn_cam_bottom_left).visibility = View.VISIBLE
            // Passing this works because the base activity acts as the click listener; clicks land
            // in the onClick override below.
            findViewById<TextView>(R.id.btn_save)?.setOnClickListener(this)
            findViewById<FrameLayout>(R.id.btn_cam_bottom_left).setOnClickListener(this)
        }





        val currentPreviewLayout: AxxTolPreviewLayout? = findViewById(R.id.cam_preview)
        if (currentPreviewLayout != null) {
            // onLandLeft and onLandRight have no default body in the interface, so they must be
            // overridden; the other callbacks here replace defaults that do nothing.
            currentPreviewLayout.setSensorChangedListener(object : CamSensorHelper.OnSensorChangedListener {
                override fun onPortrait(old: Int) {
                    LogUtils.dTag(TAG, " onPortrait")
                }

                override fun onPortraitLastLeft() {
                    LogUtils.dTag(TAG, " onPortraitLastLeft")

                }

                override fun onPortraitLastRight() {
                    LogUtils.dTag(TAG, " onPortraitLastRight")

                }

                override fun onLandLeft() {
                    LogUtils.dTag(TAG, " onLandLeft")

                }

                override fun onLandRight() {
                    LogUtils.dTag(TAG, " onLandRight")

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
        if (hasFocus) {
            CamUtil.hideSystemUI(this)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {

            // Portrait is checked again at click time, since the device may have turned after
            // onCreate. The loading dialog stays up until an EventCamResult: a success finishes
            // this screen, a failure takes the dialog down.
            R.id.btn_save -> {
                if (CamUtil.isPortrait(this)) {
                    showLoadingProgressDialog()
                    PhotoSaveTask.start()
                }

            }
            // Closes without saving; going through the finish override below keeps the exit
            // animation.
            R.id.btn_cam_bottom_left -> {
                finish()
            }
        }
    }

    @Subscribe
    fun onEvent(event: EventCamResult) {
        ReportLog.log(TAG, "event=$event")
        // AxxTolCamActivity subscribes to the same event, so a successful save closes both the
        // preview and the capture screen.
        if (event.isSuccess) {
            finish()
        } else {
            dismissLoadingProgressDialog()
        }
    }



    override fun finish() {
        // The exit animation is applied after super.finish, so it also runs for the event-driven
        // close.
        super.finish()
        CamUtil.animOut(this)

    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }
}
