/*
 * Stateless helpers for a live-class screen. They turn bracketed tags in chat text into image
 * spans, style whole strings with color, vertical-centering or text-appearance spans, build
 * rounded backgrounds, rescale bitmaps and drawables, and map team names or streak counts to
 * drawable ids. The imgList table links tag text to image resource names and is read by getFace,
 * getEmojiString and getIconFromPattern. isMatchLianDui finds the first streak tag; both
 * getNewSpannable and getIconFromPattern read its result map. No state changes between calls
 * beyond the fixed lookup tables, so methods can be called in any order.
 */
package com.soldador.newgrouplive.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.catch_
import com.soldador.axxolcomm.utils.logD
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.widget.ImageSpan
import com.soldador.newgrouplive.widget.VerticalCenterSpan
import com.soldador.newgrouplive.widget.VerticalImageSpan
import com.soldador.newgrouplive.widget.ViewCornerOutLineProvider
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.signal.GslSignalMessage

import java.util.HashMap
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

/**
 * Kotlin object, so a single instance holds the lookup tables and callers use Tools.method; only
 * getLianduiIcon is also exposed to Java as a true static.
 */
object Tools {
    // 表情名称 和 对应图片的资源名称
    val imgList = mapOf(
        "[em_大笑]" to "em_13",
        "[em_1]" to "em_81",
        "[em_666]" to "em_83",
        "[em_2]" to "em_82",
        "[em_ok]" to "em_69",
        "[em_大哭]" to "em_5",
        "[liandui_2]" to "liandui_2",
        "[liandui_3]" to "liandui_3",
        "[liandui_4]" to "liandui_4",
        "[liandui_5]" to "liandui_5",
        "[liandui_6]" to "liandui_6",
        "[liandui_666]" to "liandui_666",
    )

    /**
     * The view's top-left comes from getLocationInWindow, so event.x and event.y must be in that
     * same window frame. Bounds are strict, so edges count as outside: a view at (100,200) sized
     * 50x40 accepts x in (100,150) and y in (200,240). A null event or view gives false.
     */
    fun isInView(event: MotionEvent?, view: View?): Boolean {
        if (event != null && view != null) {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            return (event.x > location[0] && event.x < location[0] + view.width
                    && event.y > location[1] && event.y < location[1] + view.height)
        } else {
            return false
        }
    }

    /**
     * Handles only "[:/name]" tokens. Null context or empty content returns the text unchanged as
     * a builder (null becomes empty). Otherwise the builder starts as the full content and image
     * spans are laid over each matched token's range.
     */
    fun getFace(context: Context?, content: String?): CharSequence {
        return if (context == null || content.isNullOrEmpty()) {
            SpannableStringBuilder(content ?: "")
        } else {
            val spannableStringBuilder = SpannableStringBuilder(content)
            val matcher =
                Pattern.compile("\\[:/(.+?)\\]", Pattern.CASE_INSENSITIVE).matcher(content)
            // Kotlin's split(String) splits on that exact text, not on a regex. So result holds
            // the pieces between literal occurrences of it, and is one element (the whole content)
            // when none occur.
            val result = content.split("\\[(.+?)]")
            var lastParamEndIndex = -1
            while (matcher.find()) {
                val tempText = matcher.group()
                catch_ {
                    // lastParamEndIndex advances once per match. The piece is appended only while
                    // the index is below the last element, so with a one-element result nothing is
                    // appended here.
                    if (++lastParamEndIndex < result.size - 1) {
                        spannableStringBuilder.append(result[lastParamEndIndex])
                    }
                    // Strips the leading three characters and the closing bracket, e.g. "[:/abc]"
                    // becomes "abc", before the imgList lookup adds the ".png" file name.
                    var key = tempText.substring(3, tempText.length - 1)
                    key = imgList[key] + ".png"
                    logD(key)
                    // Reads the image from the app's assets under dtface; the stream comes from
                    // context.assets.
                    val bitmap: Bitmap = BitmapFactory.decodeStream(context.assets.open("dtface/$key"))
                    // Each face is forced to a 20dp square, converted to pixels for this device.
                    val size = ScreenDisplayUtil.dip2px(context, 20f)
                    val newBitmap = getNewBitmap(bitmap, size, size)
                    val span = ImageSpan(context, newBitmap)
                    // The span uses the matcher's offsets directly. The builder still begins with
                    // the unmodified content (appends only go on its end), so those offsets point
                    // at the token.
                    spannableStringBuilder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // Runs only when at least one token was found. It appends every split piece after the
            // last one consumed in the loop, e.g. with three pieces and one match, index 0 was
            // used above, so pieces 1 and 2 follow.
            if (lastParamEndIndex != -1)
            //将最后一组参数后的文本append到builder中
                for (j in lastParamEndIndex + 1 until result.size) {
                    spannableStringBuilder.append(result[j])
                }
            spannableStringBuilder
        }
    }

    /**
     * Width and height scale independently, so the aspect ratio may change: a 40x20 bitmap asked
     * for 20x20 gets scaleW 0.5 and scaleH 1.0. The final true requests filtered (smoothed)
     * sampling.
     */
    fun getNewBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val scaleW = newWidth.toFloat() / width
        val scaleH = newHeight.toFloat() / height
        val matrix = Matrix()
        matrix.postScale(scaleW, scaleH)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * Replaces "[em_...]" tokens in place with images sized to a text size given in sp. Null text
     * gives an empty string and a null context gives the text without spans.
     */
    fun getEmojiString(context: Context?, str: CharSequence?, size: Float): SpannableString {
        if (str == null) {
            return SpannableString("")
        }
        if (context == null) {
            return SpannableString(str)
        }
        val sp = SpannableString(str)
        val pat = Pattern.compile("\\[em_(.+?)\\]", Pattern.CASE_INSENSITIVE)
        val match = pat.matcher(str)
        // Target image height in pixels, derived from the sp size so emoji track the surrounding
        // font size.
        val sizePx = ScreenDisplayUtil.sp2px(context, size)
        while (match.find()) {
            val text = match.group()
            val imgName = imgList[text]
            // Tokens that match the pattern but have no table entry, such as "[em_3]", stay as
            // plain text.
            if (imgName.isNullOrEmpty()) {
                continue
            }
            // Looks up the resource by name in drawable first, then mipmap. A name found in
            // neither leaves resId 0 and the token is skipped.
            var resId: Int = context.resources.getIdentifier(
                imgName, "drawable",
                context.packageName
            )
            if (resId == 0) {
                resId =
                    context.resources.getIdentifier(
                        imgName, "mipmap",
                        context.packageName
                    )
            }
            if (resId == 0) {
                continue
            }
            val d = ContextCompat.getDrawable(context, resId)
            val dw = d?.getIntrinsicWidth()
            if (dw != null && d != null) {
                // Height is fixed at sizePx and width keeps the drawable's aspect with integer
                // division: sizePx 40 on a 60x30 drawable gives bounds 80x40.
                d.setBounds(
                    0, 0,
                    sizePx * dw / d.getIntrinsicHeight(), sizePx
                )
            } else if (d != null) {
                d.setBounds(0, 0, sizePx, sizePx)
            }
            val span = VerticalImageSpan(d)
            // The end offset start + text.length equals the match end, so exactly the token is
            // covered.
            sp.setSpan(
                span, match.start(), match.start() + text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return sp
    }

    /**
     * Strips a streak tag from the text. Null text gives an empty string, null context or text
     * without a tag returns it unchanged.
     */
    fun getNewSpannable(
        context: Context?,
        str: CharSequence?,
    ): SpannableString {
        if (str == null) {
            return SpannableString("")
        }
        if (context == null) {
            return SpannableString(str)
        }
        val isPatternCon = isMatchLianDui(str)
        if (isPatternCon.isEmpty()) {
            return SpannableString(str)
        }
        val builder = SpannableStringBuilder()
        // The map holds isPattern only when a tag was found, so this branch runs for any text that
        // contains one.
        val isPattern = isPatternCon["isPattern"]
        if (isPattern != null && isPattern is Boolean && isPattern) {
            // 去掉 表情后的字符串
            val key = isPatternCon["key"] as? String
            // Drops as many leading characters as the tag has, so it assumes the tag starts the
            // text: "[liandui_3]good" becomes "good".
            val end = str.length
            val keyLength = key?.length
            val endStr = keyLength?.let { str.subSequence(keyLength, end) }
            val sp = SpannableString(endStr)
            NGLog.d("LianDui_", "key 长度：${key?.length}end字符串 长度：$end")
            return sp
        }
        NGLog.i("LianDui_", "结果：${builder.toString()}")
        return SpannableString(str)
    }

    /**
     * Finds only the first "[liandui_<digits>]" tag, ignoring case. It returns an empty map when
     * there is none, otherwise key (the tag text exactly as written) and isPattern set to true.
     */
    private fun isMatchLianDui(str: CharSequence?): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        val pat = Pattern.compile("\\[liandui_(\\d+)\\]", Pattern.CASE_INSENSITIVE)
        val match = pat.matcher(str)
        if (match.find()) {
            val text = match.group()
            map["key"] = text
            map["isPattern"] = true
            NGLog.i("LianDui_", "map = $map")
        }
        return map
    }

    /**
     * Returns the drawable or mipmap id for the first streak tag in the text. The tag, with its
     * brackets, is looked up in imgList: "[liandui_5]" resolves the name "liandui_5". Returns 0
     * for null input, no tag, a tag with no table entry such as "[liandui_9]" or a differently
     * cased tag, or a missing resource.
     */
    fun getIconFromPattern(
        context: Context?,
        str: CharSequence?,
    ): Int {
        if (str == null) {
            return 0
        }
        if (context == null) {
            return 0
        }
        val isPatternCon = isMatchLianDui(str)
        val isPattern = isPatternCon["isPattern"]
        if (isPattern != null && isPattern is Boolean && isPattern) {
            val key = isPatternCon["key"] as? String
            val imgName = imgList[key]
            if (imgName.isNullOrEmpty()) {
                return 0
            }
            var resId: Int = context.resources.getIdentifier(
                imgName, "drawable",
                context.packageName
            )
            if (resId == 0) {
                resId =
                    context.resources.getIdentifier(
                        imgName, "mipmap",
                        context.packageName
                    )
            }
            return resId
        }
        return 0
    }

    // 获取图片 without padding
    fun getImageStyleSpan(mContext: Context, resId: Int, mBuilder: SpannableStringBuilder) {
        // A non-positive id leaves the builder untouched, so a 0 from getIconFromPattern can be
        // passed straight in.
        if (resId <= 0) {
            return
        }
        // The four placeholder characters only carry the span; the image is drawn in their place.
        val spannable = SpannableString("easy")
        val drawable = mContext.resources.getDrawable(resId)
        // Bounds are a fixed 31x20 dp whatever the drawable's own aspect ratio.
        drawable.setBounds(
            0, 0, ScreenDisplayUtil.dip2px(mContext, 31f),
            ScreenDisplayUtil.dip2px(mContext, 20f)
        )
        spannable.setSpan(
            VerticalImageSpan(drawable), 0, "easy".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The trailing space keeps following text from touching the image.
        mBuilder.append(spannable).append(" ")
    }


    /**
     * Colors the whole text. Empty text returns a plain empty String, not a Spannable.
     */
    fun getTextColorSpan(msg: CharSequence, color: Int) : CharSequence {
        return if (!TextUtils.isEmpty(msg)) {
            val spannable = SpannableString(msg).apply {
                setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannable
        } else {
            ""
        }
    }

    /**
     * size must not be null because it is force-unwrapped. INCLUSIVE_EXCLUSIVE lets text inserted
     * at the start of the span pick up the style. Empty text returns a plain empty String.
     */
    fun getCenterVerticalTextColorSpan(msg: CharSequence, color: Int, size: Float? = 14f) : CharSequence {
        return if (!TextUtils.isEmpty(msg)) {
            val spannable = SpannableString(msg).apply {
                setSpan(VerticalCenterSpan(size!!, color), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            spannable
        } else {
            ""
        }
    }

    /**
     * style is a text-appearance style resource applied across the full length; empty text returns
     * a plain empty String.
     */
    fun getTextStyleSpan(mContext: Context, msg: CharSequence, style: Int) : CharSequence {
        return if (!TextUtils.isEmpty(msg)) {
            val spannable = SpannableString(msg).apply {
                setSpan(
                    TextAppearanceSpan(mContext, style),
                    0,
                    msg.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannable
        } else {
            ""
        }
    }

    // 获取自定义圆角矩形的对话框背景
    fun getChatDrawable(context: Context, solid: Int, radii: Float): Drawable {
        // radii is taken in dp and converted once. The same value fills all eight entries (an x
        // and y radius for each of the four corners), so every corner is equally rounded.
        val dp = ScreenDisplayUtil.dip2px(context, radii).toFloat()
        val shape = GradientDrawable()
        shape.cornerRadii = floatArrayOf(dp, dp, dp, dp, dp, dp, dp, dp)
        shape.setColor(solid)
        return shape
    }
    fun getChatDrawable(context: Context, solid: Int, radii: Float, stroke: Int): Drawable {
        val dp = ScreenDisplayUtil.dip2px(context, radii).toFloat()
        val shape = GradientDrawable()
        shape.cornerRadii = floatArrayOf(dp, dp, dp, dp, dp, dp, dp, dp)
        shape.setColor(solid)
        // The stroke width is fixed at 0.6dp; the stroke parameter is only its color.
        shape.setStroke(ScreenDisplayUtil.dip2px(context, 0.6f),stroke)
        return shape
    }
    // 按比例缩放
    fun measureTextDrawable(drawable: Drawable?, height: Int): Drawable? {
        // The parameter is copied to a var so a new BitmapDrawable can replace it and be returned;
        // null is returned as is.
        var drawable = drawable
        if (drawable == null) {
            return drawable
        }

        val params = height
        // Keeps the aspect ratio using minimum sizes and integer division: a 40x20 drawable at
        // height 30 gets width 60.
        val width = drawable.minimumWidth * params / drawable.minimumHeight
        drawable.setBounds(0, 0, width, params)
        // Only a BitmapDrawable whose intrinsic height differs is redrawn into a bitmap at the
        // target size. Others keep their original content with new bounds.
        if (drawable is BitmapDrawable && drawable.intrinsicHeight != height) { // 避免缩放后 重复采样
            val bitmap = drawable.bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val inBitmap = Bitmap.createBitmap(width, params, Bitmap.Config.ARGB_8888)
            val canvas = Canvas().apply {
                setBitmap(inBitmap)
                drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                // A null source rectangle draws the whole copied bitmap stretched into width x
                // height, with anti-aliasing and bitmap filtering set by the draw filter.
                drawBitmap(bitmap, null, Rect(0, 0, width, height), null)
            }
            // The new drawable uses system resources and gets the same bounds, so it shows at the
            // computed size.
            drawable = BitmapDrawable(Resources.getSystem(), inBitmap).apply {
                setBounds(0, 0, width, params)
            }
        }
        return drawable
    }

    /**
     * radius is in dp, defaults to 3, and must not be null. It converts with +0.5f: 3dp at density
     * 2 gives 6.5px. Clipping to the outline applies only on Lollipop and later.
     */
    fun setViewRadius(v: View, radius: Float? = 3f) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val mContext = v.context
            val density = mContext.resources.displayMetrics.density
            val mRadius = radius!! * density + 0.5f
            v.outlineProvider = ViewCornerOutLineProvider(mRadius)
            v.clipToOutline = true
        }
    }

    fun getPureUserId(originUserId: String?): String {
        if (originUserId == null) {
            return ""
        }
        return try {
            // Removes every "lol_s_" occurrence from the transformed id. Any exception from
            // transformId is printed and the result is an empty string, as for null input.
            GslLiveManager.transformId(originUserId).replace("lol_s_", "")
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Drawables used for getPkImgResId types 1 to 3, keyed by team name.
     */
    private val groupAnimalMap = mapOf(
        "fox" to R.drawable.newlive_pad_team_fox,
        "panda" to R.drawable.newlive_pad_team_panda,
        "elephant" to R.drawable.newlive_pad_team_elephant,
        "rhinoceros" to R.drawable.newlive_pad_team_zebra,
        "dolphin" to R.drawable.newlive_pad_team_dolphin,
        "monkey" to R.drawable.newlive_pad_team_monkey,
        "deer" to R.drawable.newlive_pad_team_giraffe,
        "eagle" to R.drawable.newlive_pad_team_fowl,
        "lion" to R.drawable.newlive_pad_team_lion,
        "dragon" to R.drawable.newlive_pad_team_dragon,
        "bee" to R.drawable.newlive_pad_team_bee,
        "tiger" to R.drawable.newlive_pad_team_tiger,
        "rabbit" to R.drawable.newlive_pad_team_rabbit,
        "cat" to R.drawable.newlive_pad_team_cat,
        "dog" to R.drawable.newlive_pad_team_dog,
        "horse" to R.drawable.newlive_pad_team_horse,
        "squirrel" to R.drawable.newlive_pad_team_squirrel,
        "koala" to R.drawable.newlive_pad_team_kangaroo,
        "penguin" to R.drawable.newlive_pad_team_penguin,
        "shark" to R.drawable.newlive_pad_team_fish,

        "yunbao" to R.drawable.newlive_pk_yunbao,
        "xianhe" to R.drawable.newlive_pk_xianhe,
        "yuyan" to R.drawable.newlive_pk_yuyan,
        "banma" to R.drawable.newlive_pk_banma,
        "haiou" to R.drawable.newlive_pk_haiou,
        "jingyu" to R.drawable.newlive_pk_jingyu,
        "haibao" to R.drawable.newlive_pk_haibao,
        "lingyang" to R.drawable.newlive_pk_lingyang,
        "tiane" to R.drawable.newlive_pk_tiane,
        "huanxiong" to R.drawable.newlive_pk_huanxiong,
        "zhanlang" to R.drawable.newlive_pk_zhanlang,
        "caidie" to R.drawable.newlive_pk_caidie,
        "jianlong" to R.drawable.newlive_pk_jianlong,
        "leilong" to R.drawable.newlive_pk_leilong,
        "jinli" to R.drawable.newlive_pk_jinli,
        "xiaoniu" to R.drawable.newlive_pk_xiaoniu,
        "jindie" to R.drawable.newlive_pk_jindie,
        "haixing" to R.drawable.newlive_pk_haixing,
        "shuimu" to R.drawable.newlive_pk_shuimu,
        "hongyan" to R.drawable.newlive_hongyan,
        "panyang" to R.drawable.newlive_pk_panyang,
        "huangli" to R.drawable.newlive_pk_huangli,
        "luotuo" to R.drawable.newlive_pk_luotuo,
        "daishu" to R.drawable.newlive_pk_daishu,
        "eyu" to R.drawable.newlive_pk_eyu,
        "hema" to R.drawable.newlive_pk_hema,
        "hetun" to R.drawable.newlive_pk_hetun,
        "haima" to R.drawable.newlive_pk_haima,
        "xiaoxiong" to R.drawable.newlive_pk_xiaoxiong,
        "yingwu" to R.drawable.newlive_pk_yingwu,
        "pangxie" to R.drawable.newlive_pk_pangxie,
        "qingting" to R.drawable.newlive_pk_qingting,
    )
    /**
     * Same keys as groupAnimalMap but pointing at a second set of drawables, used for type 4.
     */
    private val pkGroupNameMap = mapOf(
        "fox" to R.drawable.newlive_lottie_img_name_fox,
        "panda" to R.drawable.newlive_lottie_img_name_panda,
        "elephant" to R.drawable.newlive_lottie_img_name_elephant,
        "rhinoceros" to R.drawable.newlive_lot_rhinoceros,
        "dolphin" to R.drawable.newlive_lottie_img_name_dolphin,
        "monkey" to R.drawable.newlive_lottie_img_name_monkey,
        "deer" to R.drawable.newlive_lottie_img_name_deer,
        "eagle" to R.drawable.newlive_lottie_img_name_eagle,
        "lion" to R.drawable.newlive_lottie_img_name_lion,
        "dragon" to R.drawable.newlive_lottie_img_name_dragon,
        "bee" to R.drawable.newlive_lottie_img_name_bee,
        "tiger" to R.drawable.newlive_lottie_img_name_tiger,
        "rabbit" to R.drawable.newlive_lottie_img_name_rabbit,
        "cat" to R.drawable.newlive_lottie_img_name_cat,
        "dog" to R.drawable.newlive_lottie_img_name_dog,
        "horse" to R.drawable.newlive_lottie_img_name_horse,
        "squirrel" to R.drawable.newlive_lottie_img_name_squirrel,
        "koala" to R.drawable.newlive_lottie_img_name_koala,
        "penguin" to R.drawable.newlive_lottie_img_name_penguin,
        "shark" to R.drawable.newlive_lottie_img_name_shark,
        "yunbao" to R.drawable.newlive_lot_yunbao,
        "xianhe" to R.drawable.newlive_lot_xianhe,
        "yuyan" to R.drawable.newlive_lot_yuyan,
        "banma" to R.drawable.newlive_lot_banma,
        "haiou" to R.drawable.newlive_lot_haiou,
        "jingyu" to R.drawable.newlive_lot_jingyu,
        "haibao" to R.drawable.newlive_lot_haibao,
        "lingyang" to R.drawable.newlive_lot_lingyang,
        "tiane" to R.drawable.newlive_lot_tiane,
        "huanxiong" to R.drawable.newlive_lot_huanxiong,
        "zhanlang" to R.drawable.newlive_lot_zhanlang,
        "caidie" to R.drawable.newlive_lot_caidie,
        "jianlong" to R.drawable.newlive_lot_jianlong,
        "leilong" to R.drawable.newlive_lot_leilong,
        "jinli" to R.drawable.newlive_lot_jinli,
        "xiaoniu" to R.drawable.newlive_lot_xiaoniu,
        "jindie" to R.drawable.newlive_lot_jindie,
        "haixing" to R.drawable.newlive_lot_haixing,
        "shuimu" to R.drawable.newlive_lot_shuimu,
        "hongyan" to R.drawable.newlive_lot_hongyan,
        "panyang" to R.drawable.newlive_lot_panyang,
        "huangli" to R.drawable.newlive_lot_huangli,
        "luotuo" to R.drawable.newlive_lottie_luotuo,
        "daishu" to R.drawable.newlive_lot_daishu,
        "eyu" to R.drawable.newlive_lot_eyu,
        "hema" to R.drawable.newlive_lot_hema,
        "hetun" to R.drawable.newlive_lot_hetun,
        "haima" to R.drawable.newlive_lot_haima,
        "xiaoxiong" to R.drawable.newlive_lot_xiaoxiong,
        "yingwu" to R.drawable.newlive_lot_yingwu,
        "pangxie" to R.drawable.newlive_lot_pangxie,
        "qingting" to R.drawable.newlive_lot_qingting,
    )
    /**
     * Chooses the table by type and looks up the team name. A null name, unknown name or any type
     * other than 1 to 4 gives null, e.g. ("fox", 5) returns null.
     */
    fun getPkImgResId(teamName: String?, type: Int = 1): Int? {
        return when (type) {
            1, 2, 3 -> {
                teamName?.let { groupAnimalMap[it] }
            }
            4 -> {
                teamName?.let { pkGroupNameMap[it] }
            }
            else -> {
                null
            }
        }
    }

    /**
     * True only when topicType is "7" with lianduiType 2, or topicType is "10". A null body leaves
     * both values null and gives false.
     */
    fun isVoiceQuestion(message: GslSignalMessage<SignalMessageBodyEntity>): Boolean {
        var needCheck = false
        val interactType = message.body?.topicType
        val lianduiType = message.body?.lianduiType
        if ((interactType == "7" && lianduiType != null && lianduiType == 2) || interactType == "10") {
            NGLog.d("LianDui_", "推题信令 interactType $lianduiType ,topicType$interactType 不参与连对")
            needCheck = true
        }
        return needCheck
    }
    /**
     * Any index of 7 or more is folded into the 666 case, so 9 returns the liandui_666 pair.
     * Indexes 2 to 6 get their own pair, and 1 or less gets [0, 0]. The first element is the
     * streak drawable, the second its vote-screen variant.
     */
    @JvmStatic
    fun getLianduiIcon(index: Int): Array<Int> {
        return when (if (index >= 7) 666 else index) {
            2 -> {
                arrayOf(R.drawable.liandui_2, R.drawable.newlive_vote_liandui_2)
            }
            3 -> {
                arrayOf(R.drawable.liandui_3, R.drawable.newlive_vote_liandui_3)
            }
            4 -> {
                arrayOf(R.drawable.liandui_4, R.drawable.newlive_vote_liandui_4)
            }
            5 -> {
                arrayOf(R.drawable.liandui_5, R.drawable.newlive_vote_liandui_5)
            }
            6 -> {
                arrayOf(R.drawable.liandui_6, R.drawable.newlive_vote_liandui_6)
            }
            666 -> {
                arrayOf(R.drawable.liandui_666, R.drawable.newlive_vote_liandui_666)
            }
            else -> {
                arrayOf(0, 0)
            }
        }
    }

    /**
     * Loads the bold font from app assets on every call through Utils.getApp(). A load failure is
     * printed and the view keeps its typeface; a null view still loads the font but sets nothing.
     */
    fun initTypeface(textView: TextView?) {
        try {
            val tf = Typeface.createFromAsset(Utils.getApp().assets, "font/Linotte-Bold.ttf")
            textView?.typeface = tf
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as initTypeface but with the heavy font file.
     */
    fun initHeavyTypeface(textView: TextView?) {
        try {
            val tf = Typeface.createFromAsset(Utils.getApp().assets, "font/Linotte-Heavy.ttf")
            textView?.typeface = tf
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
