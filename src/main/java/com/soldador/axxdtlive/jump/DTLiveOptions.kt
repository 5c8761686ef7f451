/*
 * Opens the live room through a scheme link once camera and microphone permissions pass. A single
 * shared instance holds the Activity and the refer string. Callers chain with(), optionally pad(),
 * then start() with a builder whose DoDTLive fields are formatted into the link.
 */
package com.soldador.axxdtlive.jump

import android.Manifest
import android.app.Activity
import android.widget.Toast
import com.soldador.axxdtlive.utils.PermissionUtil
import com.dalnora.builder.GSConstants
import com.brararel.util.SchemeDispatcher

class DTLiveOptions {

    companion object {
        val instance: DTLiveOptions by lazy { DTLiveOptions() }
    }

    internal var activity: Activity? = null
    internal var pad: String = ""

    fun with(mActivity: Activity?): DTLiveOptions {
        this.activity = mActivity
        return this
    }


    fun pad(pad: String): DTLiveOptions {
        this.pad = pad

        GSConstants.p?.setCurrRefer(pad)

        return this
    }


    fun start(doDTLiveBuilder: JumpDoDTLiveBuilder?) {
        // with() must have been given a non-null Activity before start(), or this throws.
        if (!checkPermissions(activity!!)) {
            return
        }

        // String.format writes a null field as "null", so a null builder gives mainClassId=null
        // and likewise for every other parameter.
        var path = "axx://dtLiveRoom?mainClassId=%s&smallClassId=%s&lessonId=%s&type=%s&endTime=%s"
        SchemeDispatcher.jumpPage(activity, String.format(path, doDTLiveBuilder?.options?.mainClassId,
                doDTLiveBuilder?.options?.smallClassId, doDTLiveBuilder?.options?.lessonId,doDTLiveBuilder?.options?.type,doDTLiveBuilder?.options?.endTime))
    }

    private fun checkPermissions(activity: Activity): Boolean {
        // A device without a camera only gets the toast; it does not stop the jump.
        if (!PermissionUtil.isCameraCanUse(activity)) {
            Toast.makeText(activity, "抱歉，您的手机未发现摄像头暂不支持！", Toast.LENGTH_LONG).show()
        }

        // When permissions are missing, the jump is dropped and a request is started instead, so
        // start() must be called again after the user grants them.
        if (!PermissionUtil.hasPermissions(activity, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
           PermissionUtil.requestPermissions(activity, "若不允许, 你将无法使用直播互动、提交作业等功能", 102, Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA)
            return false
        }
        return true
    }
}
