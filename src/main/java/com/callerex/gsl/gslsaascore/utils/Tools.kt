/*
 * Helpers for chat views: a hit test of a touch against a view's window bounds, and conversion of
 * bracketed emoji tokens in text into image spans loaded from the gslface assets folder. getFace
 * finds each token and turns its inner text into a file name through emojiChineseToEnglishWithPng.
 * It then spans the token with the decoded bitmap. emojiEnglishToChinese maps the same nine names
 * back the other way and gives an empty string for any other input.
 */
package com.callerex.gsl.gslsaascore.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gslsaascore.catch_
import com.callerex.gsl.gslsaascore.view.ImageSpan
import java.util.regex.Pattern

object Tools{

    /**
     * Returns false when either argument is null. Otherwise the point must lie strictly inside the
     * view's window bounds, so edge pixels miss: for a view at (100, 200) with width 50, x must be
     * above 100 and below 150.
     */
    fun isInView(event: MotionEvent?, view: View?) = if (event == null || view == null) {
        false
    } else {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        event.x > location[0] && event.x < location[0] + view.width &&
            event.y > location[1] && event.y < location[1] + view.height
    }

  fun getFace(context: Context?, content: String?):SpannableStringBuilder {
    if (context == null || content.isNullOrEmpty()) {
      return SpannableStringBuilder(content ?: "")
    }
    val spanBuilder = SpannableStringBuilder(content)
    // Matches one to three characters inside square brackets. For example, "[点赞]" becomes
    // "点赞.png", then "gsl_saas_like.png", and is read from gslface/gsl_saas_like.png.
    val matchPattern = Pattern.compile("\\[.{1,3}\\]")
    val matcher = matchPattern.matcher(content)
    while (matcher.find()) {
      val tempText = matcher.group()
      catch_ {
        val png = tempText.substring(1, tempText.length - 1) + ".png"
        val inputStream = context.assets.open("gslface/${emojiChineseToEnglishWithPng(png)}")
        val span = inputStream.use { ImageSpan(context, BitmapFactory.decodeStream(it)) }
        spanBuilder.setSpan(span, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    }
    return spanBuilder
  }

  /**中文表情文件名转为英文资源文件名*/
  fun emojiChineseToEnglishWithPng(pngStr:String):String{
    GslSaasLog.d("--->msg-Content#getFace#png:$pngStr")
    val pngOut = when(pngStr){
      "嘿哈.png" -> "gsl_saas_hey_ha.png"
      "点赞.png" -> "gsl_saas_like.png"
      "可爱.png" -> "gsl_saas_lovely.png"
      "发呆.png" -> "gsl_saas_stare.png"
      "大哭.png" -> "gsl_saas_cry_loudly.png"
      "困.png" -> "gsl_saas_tired.png"
      "举手.png" -> "gsl_saas_handup.png"
      "得意.png" -> "gsl_saas_complacent.png"
      "开心.png" -> "gsl_saas_happy.png"
      else -> {
        // Unmapped names pass through unchanged, so the asset is looked up under the original file
        // name.
        pngStr
      }
    }
    GslSaasLog.d("--->msg-Content#getFace#pngOut:$pngOut")
    return pngOut
  }

  /**英文表情名转为中文表情名*/
  fun emojiEnglishToChinese(emojiEnglish:String):String{
    GslSaasLog.d("--->emojiEnglishToChinese before:$emojiEnglish")
    val emojiChinese = when(emojiEnglish){
      "gsl_saas_hey_ha" -> "嘿哈"
      "gsl_saas_like" -> "点赞"
      "gsl_saas_lovely" -> "可爱"
      "gsl_saas_stare" -> "发呆"
      "gsl_saas_cry_loudly" -> "大哭"
      "gsl_saas_tired" -> "困"
      "gsl_saas_handup" -> "举手"
      "gsl_saas_complacent" -> "得意"
      "gsl_saas_happy" -> "开心"
      else -> ""
    }
    GslSaasLog.d("--->emojiEnglishToChinese after:$emojiChinese")
    return emojiChinese
  }

}
