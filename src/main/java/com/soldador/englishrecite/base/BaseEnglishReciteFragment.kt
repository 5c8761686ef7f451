/*
 * Colours a recitation text word by word from real-time speech scoring, adds hint marks, and sends
 * the final scoring request for English recitation screens. Subclasses turn a scoring result into
 * RealTimeBean items with getRealTimeList, keep them in realTimeList and call drawAudioContent.
 * That method renders HTML into an EnglishReciteContentView and records which word indices were
 * hinted and whether more than three unread words follow the last recognized one. submitJson then
 * writes those marks back into the scoring JSON and clears the gap state. requestAi posts the JSON
 * and either hands the returned overall score to the submit hook or resets the screen through
 * setInitialStatus. The two methods that build or read the shared word list are synchronized on
 * the fragment.
 */
package com.soldador.englishrecite.base

import android.app.Activity
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.soldador.englishrecite.R
import com.soldador.englishrecite.entity.EnglishReciteQuestionBean
import com.soldador.englishrecite.entity.RealTimeBean
import com.soldador.englishrecite.status.ColorConfig
import com.soldador.englishrecite.status.TYPE
import com.soldador.englishrecite.view.EnglishReciteContentView
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.log.LogUtil
import com.solvadex.net.HGoWarningUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.base.STBaseFragment
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject
import java.util.StringTokenizer
import com.brararel.base.BaseActivity

abstract class BaseEnglishReciteFragment : STBaseFragment() {
     /**
      * String keys exposed to subclasses; nothing in this class reads them.
      */
     protected val tryAgain: String? = "app_student_tryagain"
     protected val wellDone: String? = "app_student_welldone"
     protected val good: String? = "app_student_good"
     protected val excellent: String? = "app_student_excellent"
     /**
      * Nothing in this class sets or reads this flag.
      */
     protected var mIsMute = false
     /**
      * Holds the overall score from the last successful response in requestAi, which also passes
      * it to submit.
      */
     protected var mOverall = 0
     /**
      * One bean per word in display order; dp_type 0 or 2 means recognized and 1 means not yet
      * read. drawAudioContent builds it from the text only when it is empty, so it persists across
      * calls until something replaces or clears it.
      */
     protected var realTimeList = ArrayList<RealTimeBean>()

    /**
     * 记录提示的数组坐标
     */
    protected var tipsIndexList = ArrayList<Int>()
    /**
     * Set when more than three unread words separate a recognized word (or the start) from the
     * next recognized one; drawing then stops early, and submitJson zeroes the words after
     * mLastReadIndex.
     */
    private var mIsDistanceThanThree = false
    /**
     * Index of the last recognized word before such a gap, or 0 when the gap starts at the first
     * word.
     */
    private var mLastReadIndex = 0

    /**
     * 再背一遍提示
     */
     fun showAgainStudyDialog() {
        // Cancel only closes the dialog; confirm runs the againStudy hook before dismissing.
        DialogUtil.getInstance().create(context, R.layout.englishrecite_back_dailog).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindText(R.id.tvTips, "小朋友，为了提升学习效果，\n可以尝试重新学习哦")
                bindText(R.id.tvCancel, "继续背诵")
                bindText(R.id.tvConfirm, "重新学习")
                findViewById<TextView>(R.id.tvSubTips).visibility = View.GONE
                bindListener(onClickListener, R.id.tvCancel)
                bindListener(onClickListener, R.id.tvConfirm)
            }

            override fun onClick(v: View, dialog: DialogUtil) {
                super.onClick(v, dialog)
                when (v.id) {
                    R.id.tvCancel -> {
                        dialog.dismiss()
                    }
                    R.id.tvConfirm -> {
                        againStudy()
                        dialog.dismiss()
                    }
                }
            }
        })
    }

    /**
     * Synchronized on the fragment so concurrent calls do not interleave updates to realTimeList
     * and the gap state; the finished HTML is posted to the UI thread.
     */
    @Synchronized
    fun drawAudioContent(
        type: Int,
        contentView: EnglishReciteContentView?,
    ) {
        if (contentView == null) return
        val formatDesc = StringBuilder()
        //合并数组，把单词的子字符，合并成一个div
        mIsDistanceThanThree = false
        mLastReadIndex = 0
        // Types 1 and 2 mark reading progress, and type 2 also adds a hint; type 3 colours every
        // unread word red.
        if (type == 1 || type == 2) {
            if (realTimeList.isNullOrEmpty()) {
                //按照单词拆分
                val st = StringTokenizer(contentView.contentTextView.text.toString(), " ，,?.!:\"\"\n\t\r#", true)
                val cArrayList = ArrayList<RealTimeBean>()
                while (st.hasMoreElements()) {
                    val content = st.nextToken()
                    if (!content.isBlank()) {
                        val details = RealTimeBean()
                        details.charStr = content
                        details.dp_type = 1
                        cArrayList.add(details)
                        LogUtil.d("drawAudioContent: $content")
                    }
                }
                //2,合并成单词
                var i = -1
                // Glues each punctuation token onto the word before it. For Hello , world the
                // comma is appended to give Hello, ; the comma entry itself stays in the list
                // until the filter below drops it. A null next entry counts as a word and is
                // skipped.
                while (++i < cArrayList.size) {
                    if (i + 1 < cArrayList.size) {
                        val next = cArrayList[i + 1]
                        //过滤标点或者空格
                        if (next.charStr?.matches(Regex("([a-zA-Z]+)([?:!.，',;\"#-]*)([a-zA-Z]*)")) != false) {
                            continue
                        }
                        //再拼接word
                        cArrayList[i].charStr += next.charStr
                    }
                }
                //过滤标点或者空格
                realTimeList = ArrayList(cArrayList.filter {
                    it.charStr?.matches(Regex("([a-zA-Z]+)([?:!.，',;\"#-]*)([a-zA-Z]*)")) == true
                })
                realTimeList.forEach {
                    it.charStr += " "
                }
            }

            //实时录音数据处理
            var aiIndex = -1
            // Walks backwards to the last recognized word; nextIndex after previous gives that
            // element's own index. aiIndex stays -1 when nothing is recognized yet.
            val iterate = realTimeList.listIterator(realTimeList.size)
            while(iterate.hasPrevious()) {
                val itemAi = iterate.previous()
                if (itemAi.dp_type == 0 || itemAi.dp_type == 2) {
                    aiIndex = iterate.nextIndex()
                    break
                }
            }
            if (type == 2) {
                // After five hints the learner is offered a restart instead of another hint, and
                // nothing is redrawn.
                if (tipsIndexList.size >= 5) {
                    showAgainStudyDialog()
                    return
                }
                /**
                 * 寻找本次需要标注句子中，提示单词的坐标
                 */
                for (index in realTimeList.indices) {
                    //如果提示单词的坐标等于当前录音识别最大坐标的下一个
                    if (index == aiIndex + 1) {
                        if (!tipsIndexList.contains(index)) {
                            tipsIndexList.add(index)
                            break
                        }
                    } else {
                        //有提示，才进行判断（添加过的） //过，他的下一个，在没有添加提示的列表， 添加数据，结束本次遍历 否则继续判.
                        if (tipsIndexList.isNotEmpty()) {
                            val nextHintIndex = tipsIndexList.last() + 1
                            if (nextHintIndex < realTimeList.size && !tipsIndexList.contains(nextHintIndex)) {
                                tipsIndexList.add(nextHintIndex)
                                break
                            }
                        }
                    }
                }
            }
            // Hinted words are yellow and recognized words gray. Unread words are red up to
            // aiIndex, where they were skipped, and white after it, where they are not reached
            // yet.
            for (i in realTimeList.indices) {
                if (mIsDistanceThanThree) break
                val bean = realTimeList[i]
                val string = bean.charStr
                val dpType = bean.dp_type ?: -1
                // A gap right at the start ends drawing with nothing rendered.
                if (i == 0) {
                    mIsDistanceThanThree = moreThanThreeWords(0)
                    if (mIsDistanceThanThree) {
                        mLastReadIndex = i
                        break
                    }
                }
                when (dpType) {
                    0, 2 -> {
                        if (tipsIndexList.contains(i)) {
                            formatDesc.append(String.format(ColorConfig.mYellowFormat, string))
                        } else {
                            formatDesc.append(String.format(ColorConfig.mGrayFormat, string))
                        }
                        // Checks for a gap after this recognized word; if one is found, the loop
                        // ends before the words after it are drawn.
                        mIsDistanceThanThree = moreThanThreeWords(i+1)
                        if (mIsDistanceThanThree) {
                            mLastReadIndex = i
                            break
                        }
                    }
                    else -> {
                        if (tipsIndexList.contains(i)) {
                            formatDesc.append(String.format(ColorConfig.mYellowFormat, string))
                        } else {
                            if (aiIndex < i) {
                                formatDesc.append(String.format(ColorConfig.mWhiteFormat, string))
                            } else {
                                formatDesc.append(String.format(ColorConfig.mRedFormat, string))
                            }
                        }
                    }
                }
            }
            // When a gap was found, the view is not updated at all.
            activity?.runOnUiThread { if (!mIsDistanceThanThree) contentView.setRealTimeResult(Html.fromHtml(formatDesc.toString())) }
        } else if (type == 3) {
            // Unlike the reading branch, the whole list is drawn here: a gap only changes colours,
            // and the view is always updated.
            for (i in realTimeList.indices) {
                val bean = realTimeList[i]
                val string = bean.charStr
                val dpType = bean.dp_type ?: -1

                if (i == 0) {
                    mIsDistanceThanThree = moreThanThreeWords(0)
                    if (mIsDistanceThanThree) mLastReadIndex = i
                }

                // Hinted words stay yellow and skip the gap check.
                if (tipsIndexList.contains(i)) {
                    formatDesc.append(String.format(ColorConfig.mYellowFormat, string))
                    continue
                }

                when (dpType) {
                    0, 2 -> {
                        //未遍历到
                        if (!mIsDistanceThanThree) {
                            // Only the first gap is recorded; recognized words after it turn red,
                            // while those at or before mLastReadIndex stay gray. With types
                            // 0,1,1,1,1,0, the gap is found after index 0, so index 5 is red.
                            mIsDistanceThanThree = moreThanThreeWords(i+1)
                            if (mIsDistanceThanThree) {
                                mLastReadIndex = i
                            }
                        }
                        if (i > mLastReadIndex && mIsDistanceThanThree) {
                            formatDesc.append(String.format(ColorConfig.mRedFormat, string))
                        } else {
                            formatDesc.append(String.format(ColorConfig.mGrayFormat, string))
                        }
                    }
                    else -> {
                        // Unread words are red in this mode regardless of position.
                        formatDesc.append(String.format(ColorConfig.mRedFormat, string))
                    }
                }
            }
            activity?.runOnUiThread { contentView.setRealTimeResult(Html.fromHtml(formatDesc.toString())) }
        }
    }

    /**
     *  从左到右遍历连续两个红色/黄色 且在这段范围内当后台数组 dp_type=1的时候，出现:bean-lastBean>3就应该停止继续往下追查了
     */
    private fun moreThanThreeWords(start:Int):Boolean{
        // There is nothing to measure past the end of the list.
        if (start>= realTimeList.size){
            return false
        }
        var indexEnd = start
        // Finds the first entry at or after start whose dp_type is not 1 (null counts as not 1)
        // and reports whether it is more than three places away. With types 1,1,1,1,0 from start
        // the distance is 4, so the result is true; with three 1s it is 3, so false. If no such
        // entry exists, indexEnd stays at start and the result is false.
        for(i in start until realTimeList.size){
            val bean = realTimeList[i]
            val dpType = bean.dp_type ?: -1
            if (dpType == 1){
                if (indexEnd-start> 3){
                    break
                }
            }else{
                indexEnd = i
                break
            }
        }
        if (indexEnd - start>3){
            return true
        }
        return false
    }

    @Synchronized
    fun getRealTimeList(type: TYPE, result: JSONObject?): ArrayList<RealTimeBean> {
        val list = ArrayList<RealTimeBean>()
        // Returns an empty list for a null result or one without a result key.
        if (result == null || !result.has("result")) return list
        val resultObj = result.optJSONObject("result")
        // Prefers realtime_details, whose dp_type is copied as is. Otherwise it reads details,
        // where a positive score becomes 0 (recognized) and anything else 1. Every char gets a
        // trailing space for display.
        if (resultObj.has("realtime_details") || resultObj.has("details")) {
            if (resultObj.has("realtime_details")) {
                val realtimeDetails = resultObj.optJSONArray("realtime_details")
                for (i in 0 until realtimeDetails.length()) {
                    val item = realtimeDetails.optJSONObject(i)
                    val container = RealTimeBean()
                    container.charStr = item.optString("char") + " "
                    container.dp_type = item.optInt("dp_type")
                    list.add(container)
                }
            } else if (resultObj.has("details")) {
                val details = resultObj.optJSONArray("details")
                // Sentence results are a flat word list. Other types nest words in snt_details per
                // entry and are flattened in order; submitJson's running index relies on that
                // order.
                if (type == TYPE.SENT) {
                    for (i in 0 until details.length()) {
                        val root = details.getJSONObject(i)
                        val container = RealTimeBean()
                        container.charStr = root.optString("char") + " "
                        if (root.optInt("score") > 0) container.dp_type = 0 else container.dp_type = 1
                        list.add(container)
                    }
                } else {
                    for (i in 0 until details.length()) {
                        val item = details.optJSONObject(i)
                        val sentDetails = item.optJSONArray("snt_details")
                        for (j in 0 until sentDetails.length()) {
                            val sent = sentDetails.optJSONObject(j)
                            val container = RealTimeBean()
                            container.charStr = sent.optString("char") + " "
                            if (sent.optInt("score") > 0) container.dp_type = 0 else container.dp_type = 1
                            list.add(container)
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * Mutates and returns the same JSON. Hinted words get isHinted 1, and when a gap was found
     * every word after mLastReadIndex is forced to dp_type 1 and score 0.
     */
    fun submitJson(type: TYPE, result: JSONObject?): JSONObject? {
        if (result != null) {
            // Nothing changes without a gap or a hint.
            if (mIsDistanceThanThree || tipsIndexList.size > 0){
                val details = result.optJSONObject("result").optJSONArray("details")
                if (type == TYPE.SENT) {
                    for (i in 0 until details.length()) {
                        if (tipsIndexList.contains(i) || i > mLastReadIndex) {
                            val item = details.optJSONObject(i)
                            if (tipsIndexList.contains(i)) {
                                item.put("isHinted", 1)
                            }
                            if (i > mLastReadIndex && mIsDistanceThanThree){
                                item.put("dp_type", 1)
                                item.put("score", 0)
                            }
                        }
                    }
                } else {
                    // Counts words across all snt_details so the count lines up with realTimeList
                    // positions.
                    var index = 0
                    for (i in 0 until details.length()) {
                        val item = details.optJSONObject(i)
                        val sentDetails = item.optJSONArray("snt_details")
                        for (j in 0 until sentDetails.length()) {
                            if (tipsIndexList.contains(index) || index > mLastReadIndex) {
                                val sent = sentDetails.getJSONObject(j)
                                if (tipsIndexList.contains(index)) {
                                    sent.put("isHinted", 1)
                                }
                                if (index > mLastReadIndex && mIsDistanceThanThree){
                                    sent.put("dp_type", 1)
                                    sent.put("score", 0)
                                }
                            }
                            index++
                        }
                    }
                }
                // The gap state is cleared after one submission; tipsIndexList is kept.
                mIsDistanceThanThree = false
                mLastReadIndex = 0
            }
        }
        return result
    }

    /**
     * Default returns no question; subclasses override it.
     */
    open fun getQuestion():EnglishReciteQuestionBean? {
        return null
    }

    /**
     * requestAi calls this with the overall score, the storage key and the JSON that was sent.
     */
    open fun submit(aiScore: Int, audio_key: String, thirdResult: JSONObject?) {

    }

    open fun playFundamentalTone() {

    }

    /**
     * Sends the scoring JSON as text along with the hint count, a file name built from url's
     * extension and the audio URL. A null json is sent as the text null with an empty fileUrl.
     */
    fun requestAi(activity: Activity?, json: JSONObject?, url: String) {
        val params = HashMap<String, String>()
        params["origin"] = json.toString()
        params["tips"] = tipsIndexList.size.toString()
        params["user"] = "AS"
        params["fileName"] = createFileNameByFile(url)
        params["fileUrl"] = json?.optString("audioUrl") ?: ""
        val request = OkGo.post<String?>("https://api.example/ai-en/overall")
            .tag(this).headers("X-Gravitee-Api-Key", "YOUR_GRAVITEE_API_KEY").params(params)
        request.execute(object : StringCallback() {
            override fun onSuccess(response: Response<String?>?) {
                // Responses that arrive after the activity is finishing or destroyed are ignored.
                if (activity != null && activity.isFinishing) return
                if (activity != null && activity.isDestroyed) return
                if (response?.body() != null) {
                    val data = JSONObject(response.body().toString())
                    // Only code 200 counts as success.
                    if ("200" == data.optString("code")) {
                        val resultData = data.optJSONObject("data")
                        mOverall = resultData.optInt("overall")
                        val storagekey = resultData.optString("storagekey")
                        submit(mOverall, storagekey, json)
                    } else {
                        ToastUtil.showToast("AI评测失败，请重试！")
                        setInitialStatus()
                        val code = data.optString("code")
                        // A non-numeric code is reported as 0.
                        HGoWarningUtil.sendWarn(108, "英语背诵AI测评失败 https://api.example/ai-en/overall", code.toIntOrNull() ?: 0, response.toString())
                    }
                } else {
                    ToastUtil.showToast("AI评测失败，请重试！")
                    setInitialStatus()
                }
            }

            override fun onError(response: Response<String?>?) {
                super.onError(response)
                if (activity != null && activity.isFinishing) return
                if (activity != null && activity.isDestroyed) return
                ToastUtil.showToast("AI评测失败，请重试！")
                setInitialStatus()
                // A warning is sent only when a response object exists; the toast and reset happen
                // either way.
                response?.let {
                    HGoWarningUtil.sendWarn(108, "英语背诵AI测评失败 https://api.example/ai-en/overall", response.code(), response.toString())
                }
            }
        })
    }

    /**
     * Builds current millis, then userId when set, then a dot and the extension, so rec.mp3 gives
     * <millis><userId>.mp3. A path without a dot makes lastIndexOf return -1, so the whole path
     * becomes the extension.
     */
    protected fun createFileNameByFile(filePath: String): String {
        var prefix: String
        try {
            prefix = filePath.substring(filePath.lastIndexOf(".") + 1)
        } catch (e: Exception) {
            prefix = ""
        }
        LogUtil.w("prefix====$prefix")
        LogUtil.w("Url====$prefix")
        var fileName = "" + System.currentTimeMillis()
        fileName = if (!TextUtils.isEmpty(GSBaseConstants.userId)) {
            fileName + GSBaseConstants.userId
        } else {
            fileName
        }
        fileName = "$fileName.$prefix"
        //录音文件名字
        return fileName
    }

    // 点击埋点，记在所在页面名下
    fun collectClickEvent(key: String) {
        (activity as? BaseActivity)?.collectClickEvent(key)
    }

    /**
     * Default does nothing; requestAi calls it after a failed scoring.
     */
    open fun setInitialStatus(){

    }

    /**
     * 重新背诵
     */
    open fun againStudy(){

    }

    open fun userChangePage(){

    }
}
