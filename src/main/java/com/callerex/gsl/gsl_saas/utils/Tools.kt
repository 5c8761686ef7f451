/*
 * Stateless Android helpers for touch hit-testing, emoji rendering, dp conversion, foreground
 * detection, screen size, manufacturer checks and duration formatting. getFace is the one chain
 * between members: it finds bracketed Chinese emoji names, maps them through
 * emojiChineseToEnglishWithPng to asset file names and draws each as an image span. The two emoji
 * tables mirror the same twelve pairs, the second with a .png suffix on both sides.
 */
package com.callerex.gsl.gsl_saas.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.callerex.gsl.gsl_saas.view.GSLImageSpan
import com.callerex.gsl.gslsaascore.catch_
import java.util.Formatter
import java.util.Locale
import java.util.regex.Pattern

/**
 * 一些工具方法
 */
object Tools {
    /**
     * 触摸事件是否在View内
     */
    fun isInView(event: MotionEvent?, view: View?): Boolean {
        if (event == null || view == null) {
            return false
        }
        val locations = IntArray(2)
        view.getLocationInWindow(locations)
        // Strict comparisons against the view's window-coordinate box, so a touch exactly on an
        // edge counts as outside; a view at x 100 with width 50 accepts x only between 100 and
        // 150, exclusive.
        return event.x > locations[0] && event.x < locations[0] + view.width &&
                event.y > locations[1] && event.y < locations[1] + view.height
    }

    /**
     * 替换表情
     */
    fun getFace(context: Context?, content: String?): SpannableStringBuilder {
        var spannableString: SpannableStringBuilder
        if (context != null && !content.isNullOrEmpty()) {
            spannableString = SpannableStringBuilder(content)
            // Matches one to three characters between square brackets, e.g. "[微笑]"; the longest
            // names in the table, such as 没问题, have three characters.
            val p = Pattern.compile("\\[.{1,3}\\]")
            val m = p.matcher(content)
            while (m.find()) {
                val bracketedName = m.group()
                // 任何异常都由catch_吞掉，跳过该表情
                catch_ {
                    // Strips the brackets and appends .png, so "[微笑]" becomes 微笑.png and then
                    // gsl_saas_smile.png under assets/gsl_face; a name not in the table is looked
                    // up unchanged.
                    val pngName = bracketedName.substring(1, bracketedName.length - 1) + ".png"
                    val picName: String = emojiChineseToEnglishWithPng(pngName)
                    val bitmap = context.assets.open("gsl_face/$picName").use { input -> BitmapFactory.decodeStream(input) }
                    val imageSpan = GSLImageSpan(context, bitmap)
                    // The span covers the whole match including brackets, so the image is drawn in
                    // place of the bracketed name while the underlying text stays the same.
                    spannableString.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else {
            // A null context or empty content returns the text without spans, and null content
            // becomes an empty builder.
            spannableString = SpannableStringBuilder(if (content == null) "" else content)
        }
        return spannableString
    }

    fun dp2px(context: Context, dp: Long): Int {
        val resources = context.resources
        // Truncates toward zero rather than rounding: 3 dp at density 2.75 gives 8.25, returned as
        // 8.
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * 判断是否在前台
     */
    fun appIsForegroud(activity: Activity): Boolean {
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false

        // A missing service or process list is treated as not in the foreground.
        val runningAppProcesses = activityManager.runningAppProcesses ?: return false

        var isForegroud = false
        for (appProcess in runningAppProcesses) {
            // Only a process named exactly like the package matches, so a separate process with a
            // suffixed name is ignored.
            if (appProcess.processName == activity.packageName
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isForegroud = true
                break
            }
        }
        return isForegroud
    }

    /***
     * 获得屏幕宽度
     */
    fun getScreenWidth(context: Context?): Int {
        if (context == null) {
            return 0
        }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /***
     * 获得屏幕高度
     */
    fun getScreenHeight(context: Context?): Int {
        if (context == null) {
            return 0
        }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

    /**
     * 表情转译，英文对应中文
     */
    fun emojiEnglishToChinese(emojiEnglish: String): String {
        GslSaasLog.d("--->emojiEnglishToChinese before:$emojiEnglish")
        var emojiChinese = emojiEnglish
        // Names outside the twelve cases fall through and are returned unchanged.
        when (emojiEnglish) {
            "gsl_saas_complacent" -> emojiChinese = "得意"
            "gsl_saas_tired" -> emojiChinese = "困"
            "gsl_saas_cry_loudly" -> emojiChinese = "大哭"
            "gsl_saas_handup" -> emojiChinese = "举手"
            "gsl_saas_applaud" -> emojiChinese = "鼓掌"
            "gsl_saas_like" -> emojiChinese = "点赞"
            "gsl_saas_hey_ha" -> emojiChinese = "嘿哈"
            "gsl_saas_lovely" -> emojiChinese = "可爱"
            "gsl_saas_happy" -> emojiChinese = "开心"
            "gsl_saas_stare" -> emojiChinese = "发呆"
            "gsl_saas_smile" -> emojiChinese = "微笑"
            "gsl_saas_no_problem" -> emojiChinese = "没问题"
        }
        GslSaasLog.d("--->emojiEnglishToChinese after:$emojiChinese")
        return emojiChinese
    }

    /**
     * 表情转译，中文对应英文
     */
    fun emojiChineseToEnglishWithPng(pngStr: String): String {
        GslSaasLog.d("--->emojiChineseToEnglishWithPng before:$pngStr")
        var pngEn = pngStr
        // Keys include the .png suffix; a bare Chinese name matches no case and comes back
        // unchanged.
        when (pngStr) {
            "得意.png" -> pngEn = "gsl_saas_complacent.png"
            "开心.png" -> pngEn = "gsl_saas_happy.png"
            "困.png" -> pngEn = "gsl_saas_tired.png"
            "鼓掌.png" -> pngEn = "gsl_saas_applaud.png"
            "大哭.png" -> pngEn = "gsl_saas_cry_loudly.png"
            "微笑.png" -> pngEn = "gsl_saas_smile.png"
            "可爱.png" -> pngEn = "gsl_saas_lovely.png"
            "举手.png" -> pngEn = "gsl_saas_handup.png"
            "点赞.png" -> pngEn = "gsl_saas_like.png"
            "发呆.png" -> pngEn = "gsl_saas_stare.png"
            "没问题.png" -> pngEn = "gsl_saas_no_problem.png"
            "嘿哈.png" -> pngEn = "gsl_saas_hey_ha.png"
        }
        GslSaasLog.d("--->emojiChineseToEnglishWithPng after:$pngEn")
        return pngEn
    }

    fun isOS(os: String): Boolean {
        // Exact, case-sensitive comparison, so callers must pass the manufacturer string in the
        // same case.
        return os == Build.MANUFACTURER
    }

    /**
     * 毫秒转换成时:分:秒
     */
    fun timeFormat(millis: Long): String {
        var time = "00:00"
        // Zero, negative values and durations of a full day or more skip formatting and return
        // 00:00.
        if (millis in 1 until 86400000) {
            var second = millis / 1000
            // Minutes wrap at 60 but hours do not; 3723000 ms gives second 3723, minute 2 and hour
            // 1, and then second becomes 3.
            val minute = (second / 60 % 60).toInt()
            val hour = (second / 3600).toInt()
            second %= 60
            val stringBuilder = StringBuilder()
            val formatter = Formatter(stringBuilder, Locale.getDefault())
            // The hour is printed unpadded only when nonzero, so 3723000 ms gives 1:02:03, while
            // 65000 ms gives 00:01:05 with a literal 00 hour.
            time = if (hour > 0) {
                formatter.format("%d:%02d:%02d", hour, minute, second.toInt()).toString()
            } else {
                formatter.format("00:%02d:%02d", minute, second.toInt()).toString()
            }
        }
        return time
    }
}
