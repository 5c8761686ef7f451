/*
 * Runs a student's live-class screen on top of GslLiveBaseActivity, adding a chat message list and
 * a MediaToolBar. Toolbar callbacks feed the base class's room actions: going back, sending,
 * raising a hand, fullscreen, reload and the audio/video switch. Room events flow back into the
 * toolbar and message list: class status, incoming messages, bans, hand and link status, TRTC
 * statistics and tap signals. onCreate sets window flags before super.onCreate, then init builds
 * the views, initListener wires the audio-mode prompt and checkDevice checks camera and microphone
 * access, which can end the screen. Buried-point events are posted on entry, exit, mode switches
 * and the device check.
 */
package com.callerex.gsl.gslsaascore.live.skin

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.callerex.gaosil.live.entity.GslDef
import com.callerex.gaosil.signaling.entity.Signal
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gslsaascore.R
import com.callerex.gsl.gslsaascore.logD
import com.callerex.gsl.gslsaascore.toastCenter
import com.callerex.gsl.gslsaascore.live.base.GslLiveBaseActivity
import com.callerex.gsl.gslsaascore.utils.KeyBoardUtil
import com.callerex.gsl.gslsaascore.utils.Tools
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.utils.PermissionTest
import com.tencent.trtc.TRTCStatistics

class GslLiveSkinActivity : GslLiveBaseActivity() {
    /**
     * Created in init and released in onDestroy; it is nullable, so safe-call uses do nothing
     * before init has run.
     */
    private var messageListView: MessageListView? = null
    var audio: AudioManager? = null


    //背景按钮区域操作
    private fun isWebControl(ev: MotionEvent): Boolean {
        // True only when the touch lands inside webContainer while isSignalSuccess is false.
        return Tools.isInView(ev, this.findViewById<LinearLayout>(R.id.webContainer)) && !isSignalSuccess
    }

    @SuppressLint("WrongConstant")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Since && binds tighter than ||, the event reaches the toolbar either when it falls
        // outside the top bar, bottom bar, student area, webContainer and flFullScreen, or when
        // isWebControl holds on its own. The event is still passed to super afterwards, so normal
        // dispatch is unchanged.
        if (!Tools.isInView(ev, this.findViewById<RelativeLayout>(R.id.topBar)) && !Tools.isInView(ev, this.findViewById<LinearLayout>(R.id.bottomBar)) && !isInStuArea(ev) && !Tools.isInView(ev, this.findViewById<LinearLayout>(R.id.webContainer)) && !Tools.isInView(ev, flFullScreen) || isWebControl(ev)) {
            GslSaasLog.e("dispatchTouchEvent showbar")
            findViewById<MediaToolBar>(R.id.mediaToolBar).dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        GslSaasLog.d("GslLiveSkinAct     onDestroy")
        // Clears the audio-mode flag after the base teardown.
        mIsAudioMode = false
        messageListView?.release()
        KeyBoardUtil.unregisterSoftInputChangedListener(this)
        GslBuriedPointExpress.post("ui", "closeRoomAction")
    }

    override fun onLoadingShow(isShow: Boolean) {
        // isShow is ignored, so UIController.loading runs for both show and hide.
        UIController.loading(this)
    }


    override fun onErrorShow(isShow: Boolean) {
        findViewById<MediaToolBar>(R.id.mediaToolBar).setNetError(isShow)
    }

    private fun initListener() {
        // Tapping the prompt hides it, turns on audio mode, enables the toolbar's voice-mode
        // button and posts a pureAudioTip event.
        findViewById<View>(R.id.ll_switch_mode)?.setOnClickListener {
            it.visibility = View.GONE
            switchToAudioMode()
            findViewById<MediaToolBar>(R.id.mediaToolBar).setVoiceModeBtnEnable(true)
            mIsAudioMode = true
            val logMap = hashMapOf<String, String>()
            // sAction is "2" here, while the toolbar switch in init uses "1" for audio.
            logMap["sAction"] = "2"
            // audienceNum is the size of mStuLinks, or "0" when the list is empty; for example,
            // three links give "3".
            if (mStuLinks.isEmpty()) {
                logMap["audienceNum"] = "0"
            } else {
                logMap["audienceNum"] = mStuLinks?.size.toString()
            }
            GslBuriedPointExpress.post(MOD, "pureAudioTip", logMap)

        }

    }


    override fun onBanMsg(isBan: Boolean) {
        super.onBanMsg(isBan)
        findViewById<MediaToolBar>(R.id.mediaToolBar)?.setForbidden(isBan)
    }


    /**
     * Matched against a signal's subType in onSignalReceived.
     */
    val ACTION_ONTAP = "ACTION_ONTAP"
    override fun onHandStatus(handStatus: String?) {
        super.onHandStatus(handStatus)
        findViewById<MediaToolBar>(R.id.mediaToolBar)?.also {
            // Hand state 1 is the raised state, the one onHandUp sends with handUp. Any
            // hand-status event therefore resets a raised hand to 0 and withdraws it before the
            // toast is shown.
            if (it.getHandState() == 1) {
                findViewById<MediaToolBar>(R.id.mediaToolBar).setHandStatus(0)
                cancelHandup()
            }
        }
        // Any value other than "start", null included, shows the round-ended toast.
        if (handStatus == "start") {
            toastCenter(this, "老师发起举手了，踊跃报名吧")
        } else {
            toastCenter(this, "本轮举手已结束")
        }
    }

    override fun onRecieveMsg(userId: String?, nickName: String?, userRole: String?, content: String?) {
        super.onRecieveMsg(userId, nickName, userRole, content)
        // Only incoming messages are added here; the student's own messages are added locally in
        // onSend.
        messageListView?.putMessage(Message.obtain(userId, nickName, userRole, content))
    }

    override fun onLineStatus(isLined: Boolean) {
        // Toolbar hand state 2 marks a linked student, and 0 marks an unlinked one.
        findViewById<MediaToolBar>(R.id.mediaToolBar).setHandStatus(if (isLined) 2 else 0)
    }

    /**
     * These overrides only delegate to the base class and add no behaviour of their own.
     */
    override fun getClassStatus(): Int {
        return super.getClassStatus()
    }

    override fun onClassStatus(status: Int) {
        super.onClassStatus(status)
        // The toolbar update is posted through runOnUiThread, so it runs on the main thread
        // whichever thread reports the status.
        runOnUiThread(Runnable {
            findViewById<MediaToolBar>(R.id.mediaToolBar)?.setLiveStatus(status)
        })
    }


    override fun getLiveTitle(): String {
        return super.getLiveTitle()
    }

    override fun getRoomid(): String {
        return super.getRoomid()
    }

    override fun goBack() {
        super.goBack()
    }

    override fun handUp() {
        super.handUp()
    }

    override fun cancelHandup() {
        super.cancelHandup()
    }

    override fun switchFullScreen(isFullScreen: Boolean) {
        super.switchFullScreen(isFullScreen)
    }

    override fun reload() {
        super.reload()
    }

    override fun sendMsg(msg: String) {
        super.sendMsg(msg)
    }

    override fun isInStuArea(event: MotionEvent): Boolean {
        return super.isInStuArea(event)
    }

    override fun onSignalReceived(entity: Signal) {
        super.onSignalReceived(entity)
        // Only a signal with parentType 9999 and subType ACTION_ONTAP toggles the toolbar, through
        // controlBar on the UI thread.
        if (9999 == entity.parentType && ACTION_ONTAP == entity.subType) {
            GslSaasLog.e("signal showbar")
            runOnUiThread(Runnable {
                findViewById<MediaToolBar>(R.id.mediaToolBar)?.controlBar()
            })
        }
    }

    override fun onStatistics(info: TRTCStatistics) {
        // Logs the frame rate of each remote stream.
        for (index in info.remoteArray) {
            GslSaasLog.d("frameRate：${index.frameRate}")
        }
        // With no remote streams, quality shows NONE and super.onStatistics is not called.
        if (info.remoteArray.size != 0) {
            super.onStatistics(info)
            val downLoss = info.downLoss
            val upLoss = info.upLoss
            GslSaasLog.d("downLoss：${downLoss}")
            GslSaasLog.d("rtt：${info.rtt}")
            // Download loss takes priority: any loss above 0 shows BAD. Otherwise upload loss
            // decides: 0 is GOOD, up to 5 is POOR and above 5 is BAD. For example, downLoss 0 and
            // upLoss 3 give POOR.
            if (downLoss > 0) {
                findViewById<MediaToolBar>(R.id.mediaToolBar).setNetworkQuality(MediaToolBar.NetworkQuality.BAD)
            } else if (upLoss == 0) {
                findViewById<MediaToolBar>(R.id.mediaToolBar).setNetworkQuality(MediaToolBar.NetworkQuality.GOOD)
            } else if (upLoss <= 5) {
                findViewById<MediaToolBar>(R.id.mediaToolBar).setNetworkQuality(MediaToolBar.NetworkQuality.POOR)
            } else {
                findViewById<MediaToolBar>(R.id.mediaToolBar).setNetworkQuality(MediaToolBar.NetworkQuality.BAD)
            }
        } else {
            findViewById<MediaToolBar>(R.id.mediaToolBar).setNetworkQuality(MediaToolBar.NetworkQuality.NONE)
        }
    }

    private val MOD = "GslLiveSkinActivity"

    private fun checkDevice() {
        val activity = this@GslLiveSkinActivity
        // Only a state of 1 posts result true; every other value posts false with "no permission".
        deviceState = PermissionTest.isDevicePermission(activity)
        if (deviceState == 1) {
            GslBuriedPointExpress.post(MOD, "onFinished",  Pair("result", true))
        } else {
            GslBuriedPointExpress.post(MOD, "onFinished", Pair("result", false), Pair("message", "no permission"))
        }
        // Device info is added whatever the permission result.
        GslRoomManager.getInstance().addDeviceInfo(activity, null)
        // A state of -1 offers a way to the app's system settings page, and -2 reports the devices
        // as unusable. Both dialogs end the activity. Other states that are not 1 only post the
        // event.
        if (deviceState == -1) {
            androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle("没有权限")
                    .setMessage("打开摄像头/麦克风权限参与直播学习互动")
                    .setPositiveButton("去开启", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {
                            activity.finish()
                            val intent: Intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.fromParts("package", activity.packageName, null)
                            // finish is called both before and after starting the settings intent.
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    })
                    .show()
        } else if (deviceState == -2) {
            androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle("设备不可用")
                    .setMessage("您的摄像头/麦克风不可用，无法参与连麦，请检查设备是否未获取权限或被占用！")
                    .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {
                            activity.finish()
                        }
                    })
                    .show()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature is only allowed before content is added, so it runs ahead of
        // super.onCreate. Any exception here is swallowed, and the screen then keeps its default
        // window.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
        }
        super.onCreate(savedInstanceState)
        // init looks up ll_im and mediaToolBar, so it runs after super.onCreate and before
        // initListener and checkDevice.
        init()
        initListener()
        checkDevice()
        GslBuriedPointExpress.post("ui", "entryRoomAction")
    }


    fun init() {
        // The list fills ll_im and is given the room id from getRoomid.
        messageListView = MessageListView(this)
        messageListView?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        this@GslLiveSkinActivity.findViewById<LinearLayout>(R.id.ll_im).addView(messageListView)
        messageListView?.setRoomId(getRoomid())
        findViewById<MediaToolBar>(R.id.mediaToolBar).setTitle(getLiveTitle())
        findViewById<MediaToolBar>(R.id.mediaToolBar).setLiveStatus(getClassStatus())
        findViewById<MediaToolBar>(R.id.mediaToolBar).setOnItemClickListener(object : MediaToolBar.OnItemClickListener {
            override fun onBack() {
                goBack()
            }

            override fun onSend(msg: String) {
                // The student's own message is shown at once as role "student" with the extra true
                // flag, and is then sent.
                messageListView?.putMessage(Message.obtain(mGslLive?.self, params.userName, "student", msg, true))
                sendMsg(msg)
            }

            override fun onHandUp(currentStatus: Int) {
                // The toolbar state is set first. A status of 0 cancels the raised hand and 1
                // raises it; any other value only changes the toolbar.
                findViewById<MediaToolBar>(R.id.mediaToolBar).setHandStatus(currentStatus)
                when (currentStatus) {
                    0 -> cancelHandup()
                    1 -> handUp()
                }
            }

            override fun onFullScreen(isFull: Boolean) {
                switchFullScreen(isFull)
            }

            override fun onRefresh() {
                logD("刷新页面啊")
                reload()
            }

            override fun onSwitch(changeToAudio: Boolean) {
                GslSaasLog.d("onSwitch:#changeToAudio:${changeToAudio},,,linkList:${mStuLinks}")
                // mIsAudioMode is updated before switching. Both branches post playMode, with
                // sAction "1" for audio and "2" for video, and audienceNum counted the same way as
                // in initListener.
                mIsAudioMode = changeToAudio
                if (changeToAudio) {
                    switchToAudioMode()

                    val logMap = hashMapOf<String, String>()
                    logMap["sAction"] = "1"
                    if (mStuLinks.isEmpty()) {
                        logMap["audienceNum"] = "0"
                    } else {
                        logMap["audienceNum"] = mStuLinks?.size.toString()
                    }
                    GslBuriedPointExpress.post(MOD, "playMode", logMap)

                } else {
                    switchToVideoMode()
                    val logMap = hashMapOf<String, String>()
                    logMap["sAction"] = "2"
                    if (mStuLinks.isEmpty()) {
                        logMap["audienceNum"] = "0"
                    } else {
                        logMap["audienceNum"] = mStuLinks?.size.toString()
                    }
                    GslBuriedPointExpress.post(MOD, "playMode", logMap)
                }

            }
        })
    }

    /**
     * Left empty; the quality shown on the toolbar comes from onStatistics instead.
     */
    override fun onNetworkQuality(localQuality: GslDef.TRTCQuality, remoteQuality: java.util.ArrayList<GslDef.TRTCQuality>) {

    }
}
