/*
 * Holds the homework session's ids in memory, builds request tags and cache keys, maps the 0/1
 * similar-question flag, stores a few booleans through SPUtils, and owns one voice-evaluation
 * engine. Callers set the ids as a session starts, configParams4H5 and isPreview read them, and
 * reset clears them and releases the engine.
 */
package com.soldador.largeclasshomework

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateUtil
import com.soldador.largeclasshomework.base.service.net.FollowReadService
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.brararel.base.STBaseConstants

object LCSpConfig {

    private const val lcCfgFileName = "SpFileName_LargeClassHomeWork"
    private const val keyEnMultiBlankGuid = "sp.key.largeclasshomework.quesion.enmulti.guid"

    var courseId = ""
    var DIYLessonId = ""
    var gsId = ""
    /**
     * Reads always come from STBaseConstants.userId; assigning stUid only stores the value in
     * gsId.
     */
    var stUid:String
    get() = STBaseConstants.userId
    set(uid) {
        gsId = uid
    }
    /**
     * "" until a homework id is known, so reads never see null.
     */
    var homeworkId: String = ""
    var paperId: String = ""
        get() = field ?: ""
    var questionId = ""
    /**
     * 全局内存缓存中修改答案的key
     */
    const val globalKey4ModAnswer = "global.memoryCache.key.modAnswer"

    /**
     * 生成请求标识,其中targetClass表示从哪里发起的请求
     * @param targetClass 请求服务类
     */
    fun generateReqTag(targetClass: Any): String{
        // Joins the caller's class name with the current time in milliseconds, e.g.
        // largeclasshomework.<class>.reqTag.<millis>, so two calls from one class in the same
        // millisecond give the same tag.
        return "largeclasshomework." + targetClass.javaClass.name + ".reqTag." + System.currentTimeMillis()
    }

    /**
     * 生成缓存的key
     */
    fun generateCacheKey(target: Any?, oriFlag: String?) : String{
        // The flag is checked before the target, so with both missing the message names the flag;
        // either case throws IllegalArgumentException instead of returning a key.
        if (oriFlag == null || oriFlag.isEmpty()){
            throw IllegalArgumentException("the original flag must not be null when generateCacheKey()!!! ")
        }
        if (target == null){
            throw IllegalArgumentException("the target must not be null when generateCacheKey()!!! ")
        }
        return "largeclasshomework." + target.javaClass.name + ".cacheKey." + oriFlag + '.' + System.currentTimeMillis()
    }

    val isPreview: Boolean
    get() {
        // A courseId of "-1" marks preview mode; the empty value left by reset is not preview.
        return LCSpConfig.courseId == "-1"
    }

    fun convertSimilar2Bool(similar: Int): Boolean{
        // Only 1 maps to true; 0 and any other value, such as 2 or -1, map to false.
        return when (similar) {
            0 -> false
            1 -> true
            else -> false
        }
    }
    fun convertSimilar2Str(similar: Int):String{
        return convertSimilar2Bool(similar).toString()
    }
    fun convertSimilar2Int(isSimilar: Boolean?):Int{
        return if (isSimilar?:false){
            1
        }else{
            0
        }
    }


    fun setIsOverTime(key: String, overDue: Boolean) {
        SPUtils.getInstance("lc_cache_basic").put(key,overDue)
    }

    fun isOverTime(key: String):Boolean {
        return SPUtils.getInstance("lc_cache_basic").getBoolean(key,false)
    }

    fun configParams4H5(obj: JSONObject?) {
        // A null object is left alone; otherwise the current ids are written, with studentId taken
        // from STBaseConstants.userId.
        obj?.apply {
            put("diyLessonId",DIYLessonId)
            put("courseId",courseId)
            put("studentId",stUid)
        }

    }

    fun setEnMultiBlankGuid(hadShow:Boolean){
        SPUtils.getInstance(lcCfgFileName).put(keyEnMultiBlankGuid,hadShow)
    }

    fun hasEnMultiBlankGuidShow() : Boolean{
        // Reads false until setEnMultiBlankGuid(true) has been stored, so on first run the guide
        // counts as not shown.
        return SPUtils.getInstance(lcCfgFileName).getBoolean(keyEnMultiBlankGuid,false)
    }

    fun reset(){
        courseId = ""
        DIYLessonId = ""
        gsId = ""
        homeworkId = ""
        questionId = ""
        releaseEngline()
    }

    private var mVoiceEvaluate: VoiceEvaluateUtil?=null

    fun initEvaluateVoice(context: Context, isUseVad:Boolean){
        // The engine is built with the callback below before VAD and engine setup, and the recite
        // signature is requested after init.
        mVoiceEvaluate = VoiceEvaluateUtil(getCallback())
        if (isUseVad)
        mVoiceEvaluate?.setVadTime(true,5000L,3000L)
        mVoiceEvaluate?.initSingEngine(context)
        FollowReadService.requestReciteSignature()
    }

    fun getEvaluate(): VoiceEvaluateUtil?{
        return mVoiceEvaluate
    }

    private fun getCallback(): OnEvaluateVoiceCallback{
        return object : OnEvaluateVoiceCallback(){
            override fun onWarrantIdNeedUpdate() {
                ReportUtil.log2("lcHomework_作业跟读","onWarrantIdNeedUpdate，重新获取鉴权信息")
                FollowReadService.requestReciteSignature()
            }
        }
    }

    fun releaseEngline(){
        ReportUtil.log2("lcHomework_作业跟读","releaseEngline")
        // Cancel runs before delete so an evaluation in progress is stopped first; with no engine
        // created both calls are skipped.
        mVoiceEvaluate?.cancelVoiceEvaluate()
        mVoiceEvaluate?.deleteSafe()
    }
}
