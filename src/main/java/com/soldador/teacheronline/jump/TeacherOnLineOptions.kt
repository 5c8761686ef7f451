/*
 * Turns the builders' options into app links for SchemeDispatcher.jumpPage, or into room calls on
 * a VCHelper, and picks the start overload by builder type. One lazily built instance keeps
 * activity, VCHelper and pad, so all callers share them and the latest with or pad call wins. Call
 * with first: until then the room start does nothing.
 */
package com.soldador.teacheronline.jump

import android.app.Activity
import android.net.Uri
import com.callerex.feibo.VCHelper
import com.dalnora.builder.GSConstants
import com.brararel.util.SchemeDispatcher
import org.json.JSONObject

/**
 * 外教接口设计参数
 */
class TeacherOnLineOptions {

    companion object {
        /**
         * Built on first access; Kotlin's lazy synchronizes that first build by default.
         */
        val instance by lazy { TeacherOnLineOptions() }
    }

    internal var activity: Activity? = null

    internal var vcHelper: VCHelper?= null

    internal var pad: String? = ""

    /**
     * 必须和enterRoom方法配合使用
     */
    fun with(activity: Activity?): TeacherOnLineOptions {
        this.activity = activity
        // A new VCHelper is made on each call and replaces any earlier one.
        this.vcHelper = VCHelper(activity)
        return this
    }

    /**
     * 跳转外教业务入口位置
     */
    fun pad(pad: String?): TeacherOnLineOptions {
        this.pad = pad
        // Also passes pad to setCurrRefer, which is skipped when GSConstants.p is null.
        GSConstants.p?.setCurrRefer(pad)
        return this
    }

    /**
     * 显示预约页面
     */
    fun start(jumpDoMainActivityBuilder: JumpDoMainActivityBuilder?) {
        val jsonObject = JSONObject()
        // JSONObject.put drops null values, so userId 42 gives param={"userId":"42"} and a null
        // userId gives {}.
        jsonObject.put("userId", jumpDoMainActivityBuilder?.options?.userId)
        val format = String.format("axx://rnPage?url=%s&param=%s",
                "teacherIndex","${jsonObject.toString()}")
        SchemeDispatcher.jumpPage(activity, format)
    }

    /**
     * 预约外教老师
     */
    fun start(jumpDoMainActivityBuilder: JumpDoAppointClassBuilder?) {
        val jsonObject = JSONObject()
        // The builder's userId goes out under the key studentId; null fields are left out of the
        // JSON.
        jsonObject.put("studentId", jumpDoMainActivityBuilder?.options?.userId)
        jsonObject.put("classId", jumpDoMainActivityBuilder?.options?.classId)
        jsonObject.put("appointType", jumpDoMainActivityBuilder?.options?.appointType)
        jsonObject.put("appointTimeStamp", jumpDoMainActivityBuilder?.options?.appointTimeStamp)
        val format = String.format("axx://rnPage?url=%s&param=%s",
                "TeacherAppointTeacher","${jsonObject.toString()}")
        SchemeDispatcher.jumpPage(activity, format)
    }

    /**
     * 显示PPT
     */
    fun start(jumpDoShowPPTBuilder: JumpDoShowPPTBuilder) {
        // Uri.encode escapes the url, e.g. a/b c becomes a%2Fb%20c, so it stays one query value.
        val format = String.format("axx://showPPT?webUrl=%s&classId=%s&lessonId=%s&gold=%d",
                Uri.encode(jumpDoShowPPTBuilder.options.url),
                jumpDoShowPPTBuilder.options.classId,
                jumpDoShowPPTBuilder.options.lessonId,
                jumpDoShowPPTBuilder.options.gold)
        SchemeDispatcher.jumpPage(activity, format)
    }

    /**
     * 进入外教课教室
     */
    fun start(jumpDoEnterRoomBuilder: JumpDoEnterRoomBuilder) {
        // A non-null params map goes to enterRoom; otherwise joinRoom gets the stored activity.
        // Both calls are skipped while vcHelper is null.
        if (jumpDoEnterRoomBuilder.options.params != null){
            vcHelper?.enterRoom(jumpDoEnterRoomBuilder.options.params)
        }else{
            vcHelper?.joinRoom(activity)
        }
    }

    /**
     * 显示回放页面
     */
    fun start(jumpDoPlayBackBuilder: JumpDoPlayBackBuilder) {
        // lessonId travels as jcId in this link; no playType set is sent as the page's default 0 (the page reads
        // it as a number).
        val format = String.format("axx://playBack?vUrl=%s&title=%s&classId=%s&jcId=%s&playType=%s",
                Uri.encode(jumpDoPlayBackBuilder.options.url),
                Uri.encode(jumpDoPlayBackBuilder.options.title),
                jumpDoPlayBackBuilder.options.classId,
                jumpDoPlayBackBuilder.options.lessonId,
                jumpDoPlayBackBuilder.options.playType ?: "0")
        SchemeDispatcher.jumpPage(activity, format)
    }
}
