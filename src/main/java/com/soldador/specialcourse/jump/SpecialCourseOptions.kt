package com.soldador.specialcourse.jump

import android.app.Activity
import android.net.Uri
import com.dalnora.builder.GSConstants
import com.brararel.util.SchemeDispatcher

/**
 * @desc 页面跳转类
 *
 */
class SpecialCourseOptions {

    companion object {
        /**
         * Created on first access and shared afterwards; the constructor stays public, so separate
         * instances can still be made.
         */
        val instance: SpecialCourseOptions by lazy { SpecialCourseOptions() }
    }

    internal var activity: Activity? = null
    internal var pad = ""

    fun with(activity: Activity): SpecialCourseOptions {
        this.activity = activity
        return this
    }

    fun pad(pad:String): SpecialCourseOptions {
        this.pad = pad
        // Also passes the value to setCurrRefer, which is skipped when GSConstants.p is null.
        GSConstants.p?.setCurrRefer(pad)
        return this
    }

    fun start(jumpDoSpecialCourseBuilder: JumpDoSpecialCourseBuilder?) {
        // String.format prints a null builder or null field as the text null, and every value is
        // inserted without encoding.
        var jumpUrl = String.format(
            "axx://proseminar?studentId=%s&classId=%s&lessonId=%s&actionType=%s&useNewVersion=%s&newDiyFlag=%s",
            jumpDoSpecialCourseBuilder?.options?.studentId,
            jumpDoSpecialCourseBuilder?.options?.classId,
            jumpDoSpecialCourseBuilder?.options?.lessonId,
            jumpDoSpecialCourseBuilder?.options?.actionType,
            jumpDoSpecialCourseBuilder?.options?.useNewVersion,
            jumpDoSpecialCourseBuilder?.options?.newDiyFlag
        )
        // Opens the link with whatever activity with() last stored.
        SchemeDispatcher.jumpPage(activity, jumpUrl)
    }

    fun start(jumpDoPlayBackBuilder: JumpDoPlayBackBuilder) {
        // Only url and title go through Uri.encode, so a title "a b" becomes a%20b; lessonId is
        // sent under the jcId parameter.
        val jumpUrl = String.format(
            "axx://playBack?vUrl=%s&title=%s&classId=%s&jcId=%s&playType=%s",
            Uri.encode(jumpDoPlayBackBuilder.options.url),
            Uri.encode(jumpDoPlayBackBuilder.options.title),
            jumpDoPlayBackBuilder.options.classId,
            jumpDoPlayBackBuilder.options.lessonId,
            jumpDoPlayBackBuilder.options.playType
        )
        SchemeDispatcher.jumpPage(activity, jumpUrl)
    }

}
