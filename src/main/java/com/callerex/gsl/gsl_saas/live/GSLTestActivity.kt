/*
 * Test screen that plays one video in a PolyvVideoView. onCreate sets the layout, then init
 * requests SDK keys and configures the player, then initListener attaches timeout, status and
 * error callbacks. Every step looks the player up again by R.id.video_view. A play error reruns
 * init, so key loading and player setup repeat, and onDestroy releases the player.
 */
package com.callerex.gsl.gsl_saas.live

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.renvitix.keys.GetSdkKeyCallback
import com.renvitix.keys.SDKKeys
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.video.PolyvVideoView
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayeErrorListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.ToastUtil

class GSLTestActivity: AppCompatActivity() {

    private var mVideoView: PolyvVideoView?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gsl_saas_test_act)
        init()
        initListener()
    }

    private  fun init(){
        // Keys arrive through the callback, and each of the four Polyv fields is read with a safe
        // call, so a null JSONObject passes nulls to settingsWithUserid. The player setup below
        // runs right after the request is made, not inside onSuccess.
        SDKKeys.getSdkKey(object : GetSdkKeyCallback {
            override fun onSuccess(sdkKeys: JSONObject?) {
                val polyvSDKClient = PolyvSDKClient.getInstance()
                polyvSDKClient.settingsWithUserid(sdkKeys?.getString("polyvUserid"),
                    sdkKeys?.getString("polyvSecretkey"),
                    sdkKeys?.getString("polyvReadtoken"),
                    sdkKeys?.getString("polyvWritetoken"))
                polyvSDKClient.enableHttpDns(false)
            }
        })

        // These player options are applied before the source is set at the end of init.
        findViewById<PolyvVideoView>(R.id.video_view).setOpenPreload(true, 60)
        findViewById<PolyvVideoView>(R.id.video_view).setLoadTimeoutSecond(true, 30)
        findViewById<PolyvVideoView>(R.id.video_view).setBufferTimeoutSecond(true, 30)
        // The !! throws if the layout has no R.id.pro_bar view.
        findViewById<PolyvVideoView>(R.id.video_view).playerBufferingIndicator = findViewById<LinearLayout>(R.id.pro_bar)!!
        findViewById<PolyvVideoView>(R.id.video_view).seekType = 1;
        // A value starting with http would go to setVideoPath; this literal does not, so the else
        // branch assigns it as vid.
        if ("616e4a986b42e48687d3b9395ca6f6e2_6".startsWith("http")) {
            findViewById<PolyvVideoView>(R.id.video_view).setVideoPath("616e4a986b42e48687d3b9395ca6f6e2_6");
        } else {
            findViewById<PolyvVideoView>(R.id.video_view).vid = "616e4a986b42e48687d3b9395ca6f6e2_6"
        }
    }

    private  fun initListener(){
        findViewById<PolyvVideoView>(R.id.video_view).setOnVideoTimeoutListener(object : IPolyvOnVideoTimeoutListener{
            override fun onBufferTimeout(bufferCount: Int, averageTime: Int) {
               ToastUtil.toastCenter(this@GSLTestActivity,"视频加载速度缓慢，请切换到低清晰度的视频或调整网络")
            }
        })

        findViewById<PolyvVideoView>(R.id.video_view).setOnVideoStatusListener(object : IPolyvOnVideoStatusListener{
            override fun onStatus(status: Int) {
                // Statuses below 60 are shown to the user as an error toast, and others are only
                // logged.
                if (status< 60){
                    ToastUtil.toastCenter(this@GSLTestActivity,"状态错误:$status")
                }else{
                    GslSaasLog.d(java.lang.String.format("状态正常 %d", status))
                }
            }
        })

        findViewById<PolyvVideoView>(R.id.video_view).setOnVideoPlayErrorListener(object :IPolyvOnVideoPlayErrorListener2{
            override fun onVideoPlayError(playErrorReason: Int): Boolean {
                GslSaasLog.e("playErrorReason:$playErrorReason")
                findViewById<TextView>(R.id.load_tv).text = "视频加载中($playErrorReason)"
                // Retries by running the whole of init again, so the key request, player options
                // and source are all reapplied while these listeners stay registered.
                init()
                return true
            }
        })

        findViewById<PolyvVideoView>(R.id.video_view).setOnVideoPlayerErrorListener(object :IPolyvOnVideoPlayeErrorListener{
            override fun onVideoPlayError(extra1: String?, extra2: String?, method: String?) {
                GslSaasLog.e(extra1)
            }
        })

    }

    override fun onDestroy() {
        // The player is released before super.onDestroy tears down the activity.
        findViewById<PolyvVideoView>(R.id.video_view).release()
        super.onDestroy()
    }

}
