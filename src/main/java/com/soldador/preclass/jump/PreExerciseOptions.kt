/*
 * Builds custom-scheme URIs from the jump builders and hands them to SchemeDispatcher with a
 * stored Activity. One lazily created shared instance holds the activity and pad between calls, so
 * callers chain getInstance().with(activity).pad(...).start(builder), and start uses whichever
 * activity was stored last.
 */
package com.soldador.preclass.jump

import android.app.Activity
import android.net.Uri

import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.brararel.util.SchemeDispatcher

class PreExerciseOptions {
    internal var activity: Activity? = null
    internal var pad: String? = ""

    companion object {

        private val sInstance: PreExerciseOptions by lazy {
            PreExerciseOptions()
        }

        /**
         * 获取实例
         *
         * @return 实例
         */
        fun getInstance(): PreExerciseOptions {
            return sInstance
        }
    }

    /**
     * 设置跳转使用的activity
     */
    fun with(activity: Activity?): PreExerciseOptions {
        this.activity = activity
        return this
    }

    fun pad(pad: String?): PreExerciseOptions {
        this.pad = pad
        // Besides storing pad, this reports it as the current refer to the BI log service, sending
        // a null pad as an empty string.
        AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).setCurrRefer(pad ?: "")

        return this
    }


    fun start(jumpDoPreExerciseBuilder: JumpDoPreExerciseBuilder?) {
        // Only url is URI-encoded here; classId and lessonId are inserted as given, and
        // String.format writes a null argument as the text null.
        val scheme = String.format(
            "axx://preExercise?url=%s&classId=%s&lessonId=%s",
            Uri.encode(jumpDoPreExerciseBuilder?.options?.url),
            jumpDoPreExerciseBuilder?.options?.classId,
            jumpDoPreExerciseBuilder?.options?.lessonId
        )

        SchemeDispatcher.jumpPage(activity, scheme)
    }

    fun start(jumpDoPlayBackBuilder: JumpDoPreVideoBuilder?) {
        // Both url and title are encoded, the builder's lessonId goes under the jcId key, and null
        // values again appear as the text null.
        val scheme = String.format(
            "axx://playBack?vUrl=%s&title=%s&classId=%s&jcId=%s&playType=%s",
            Uri.encode(jumpDoPlayBackBuilder?.options?.url),
            Uri.encode(jumpDoPlayBackBuilder?.options?.title),
            jumpDoPlayBackBuilder?.options?.classId,
            jumpDoPlayBackBuilder?.options?.lessonId,
            jumpDoPlayBackBuilder?.options?.playType
        )

        SchemeDispatcher.jumpPage(activity, scheme)
    }
}
