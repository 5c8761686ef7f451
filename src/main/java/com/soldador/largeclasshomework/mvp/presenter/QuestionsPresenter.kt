/*
 * Drives a question-answering screen: it keeps the ordered question ids, keeps answers in
 * mAnswerMap, and keeps an answer card list and the bottom button in step with that map. In
 * similar mode and mode 1 the ids come from a model request. In mode 2 they come from the intent's
 * long array. onLoadFinished installs a loaded id list and the server's answers, then picks the
 * first page that is not yet fully answered. Image upload is a chain: saveImgFilePath, then
 * getToken, then each file is compressed and uploaded in turn, and onUploadFinished reports the
 * collected URLs. Submission goes through QuestionsSubmitter, and onSubmitReqSuccess routes the
 * result and starts clearSubmitAnswerCache.
 */
package com.soldador.largeclasshomework.mvp.presenter

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.FileUtils
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.appContext
import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.QuestionsContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCardEntity
import com.soldador.largeclasshomework.mvp.model.event.EventCorrect
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.soldador.largeclasshomework.mvp.model.impl.QuestionsModel
import com.soldador.largeclasshomework.ui.questions.adapter.AnswerCardAdapter
import com.soldador.largeclasshomework.util.isFileExists
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.upload.Upload
import com.brararel.bean.TokenBean
import com.lzy.okgo.model.Response
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * The model is fixed to QuestionsModel at construction. Every call through mModel and mRootView is
 * null-safe, so with no view attached the UI updates are simply dropped.
 */
class QuestionsPresenter(view: QuestionsContract.View) : BasePresenter<QuestionsContract.Model, QuestionsContract.View>(view) {

    init {
        mModel = QuestionsModel()
    }

    internal val TAG: String = "QuestionsPresenter"

    /**
     * Raw similar flag read through isSimilar. When true it takes precedence over mode in
     * prepareIds and onSubmitReqSuccess, and it is passed to isAnswerFull when judging completion.
     */
    var similar = 0
    fun isSimilar() = LCSpConfig.convertSimilar2Bool(similar)

    /**
     * Page index i shows mIds[i]. Ids are held as Long, but mAnswerMap and mCardMap are keyed by
     * their string form, so every lookup goes through toString().
     */
    internal var mIds = arrayListOf<Long>()

    fun getIdsCount() = mIds.size

    fun getIdsList() = mIds

    /**
     * An out-of-range page gives an empty string instead of throwing: with 3 ids, index 3 returns
     * "".
     */
    fun getQuestionId(currentPageIndex: Int) =
            if (currentPageIndex in 0 until mIds.size)
                mIds[currentPageIndex].toString()
            else
                ""

    /**
     * reqStarted is sent in every case. Similar questions take the normal request path whatever
     * mode is. Mode 2 reads ids from the "data" extra, and any other mode, or a missing extra,
     * does nothing after reqStarted.
     */
    fun prepareIds(intent: Intent) {
        mRootView?.reqStarted()
        if (isSimilar()) {
            logD(TAG, "开始答题... 相似题")
            prepare4Normal()
        } else when (mode) {
            1 -> {
                logD(TAG, "开始答题... 正常做题")
                prepare4Normal()
            }
            2 -> {
                logD(TAG, "开始答题... 订正做题")
                intent.getLongArrayExtra("data")?.let { prepare4Correct(it) }
            }
        }
    }

    /**
     * 正常做题相关结构
     */
    private fun prepare4Normal() {
        // All values in the request body come from LCSpConfig, and similarQuestion is the string
        // form of the similar flag.
        val map = hashMapOf<String, String>(
                "courseId" to LCSpConfig.courseId,
                "userId" to LCSpConfig.gsId,
                "diyLessonId" to LCSpConfig.DIYLessonId,
                "axgStudentId" to LCSpConfig.stUid,
                "paperId" to LCSpConfig.paperId,
                "similarQuestion" to LCSpConfig.convertSimilar2Str(similar))
        mModel?.queryQuestionsIds(AxxOlBaseRequestParams().getJson(map), Prepare4NormalCallback(this))
    }

    /**
     * Answers keyed by question id string. An entry that already holds an answer is kept over the
     * server's answer in onLoadFinished.
     */
    var mAnswerMap: MutableMap<String, AnswerCacheEntity> = mutableMapOf()

    /**
     * Runs on the IO dispatcher and returns the page index to open. The ensureActive calls in both
     * loops let a cancelled caller stop the work between entries.
     */
    internal suspend fun onLoadFinished(idsList: Array<Long>, dataObj: JSONObject?) = withContext(Dispatchers.IO) {
        // The id list is replaced, not appended to, so a repeated load does not duplicate pages.
        if (mIds.isNotEmpty()) {
            mIds.clear()
        }
        mIds.addAll(idsList)
        val liveAnswers = dataObj?.getJSONArray("liveAnswers")
        if (!liveAnswers.isNullOrEmpty()) {
            liveAnswers.forEach {
                ensureActive()
                val each = it as? JSONObject
                // If an entry is not a JSON object, questionIndex falls back to 1 and the id to
                // "".
                val questionIndex = each?.getIntValue("questionIndex") ?: 1
                val id = each?.getString("questionId") ?: ""
                val cache = mAnswerMap[id]
                // A cached entry that already has an answer wins, so server data only fills gaps.
                if (cache != null && cache.isAnswerExist()) return@forEach
                val answers = each?.getJSONArray("answers")
                val answerDetails = JSONArray()
                // Each raw answer is wrapped as {"contentText": item} to build the detail array,
                // which is stored beside the raw answers string.
                answers?.forEach { item ->
                    val jo = JSONObject()
                    jo["contentText"] = item
                    answerDetails.add(jo)
                }
                val entity = AnswerCacheEntity(LCSpConfig.courseId, id,
                        LCSpConfig.DIYLessonId,
                        each?.getIntValue("answerSize") ?: 0,
                        questionIndex, -1,
                        answers?.toJSONString() ?: "",
                        answerDetails.toJSONString() ?: "",
                        LCSpConfig.homeworkId,
                        each?.getIntValue("questionType") ?: 0,
                        each?.getIntValue("questionCategory") ?: 0)
                mAnswerMap[id] = entity
                // Server answers are persisted locally only under the needSave2Local rule.
                if (needSave2Local()) {
                    mModel?.modLocalAnswer(entity)
                }
            }
        }
        // 从第一道未答完的题开始
        var realIndex = 0
        var endedCount = 0
        // Counts the leading ids whose answers are full and stops at the first gap. Mode 2 skips
        // this and starts at 0. Example: ids [10, 11, 12], with 10 and 11 full and 12 missing,
        // give endedCount 2, so page 2 opens.
        if (mAnswerMap.isNotEmpty() && mode != 2) {
            val set = mAnswerMap.keys
            for (id in mIds) {
                ensureActive()
                if (!set.contains(id.toString())) {
                    break
                }
                val answer = mAnswerMap[id.toString()]
                if (answer == null || !answer.isAnswerFull()) {
                    break
                }
                endedCount++
            }
            realIndex = endedCount
        }
        // When every question is full, the last page opens instead of one past the end: 3 of 3
        // full gives index 2.
        if (endedCount >= mIds.size) {
            realIndex = mIds.size - 1
        }
        if (realIndex < 0) {
            realIndex = 0
        }
        // This if expression is the coroutine's result.
        if (realIndex >= mIds.size) {
            mIds.size - 1
        } else {
            realIndex
        }
    }

    /**
     * 具体判断是否需要保存
     */
    fun needSave2Local(): Boolean{
       // True only outside preview and in mode 1. Similar questions in mode 1 are saved too, and
       // mode 2 never is.
       return !LCSpConfig.isPreview && mode == 1
    }

    /**
     * 订正错题相关结构
     */
    private fun prepare4Correct(longArrayExtra: LongArray) {
        // Mode 2 takes its ids straight from the intent. It sets mCount to their number, reports
        // page 0 to the view and builds the card list at once, with no network request.
        if (mIds.isNotEmpty()) {
            mIds.clear()
        }
        longArrayExtra.forEach {
            mIds.add(it)
        }
        mCount = mIds.size
        mRootView?.reqSuccess(0, mIds)
        initCardData()
    }

    /**
     * Question count that decides the last page: index mCount - 1 shows "完成", and clicking next
     * there calls done() instead of turning the page.
     */
    var mCount = 0

    /**
     * The list and the map hold the same AnswerCardEntity objects. Setting done through mCardMap
     * therefore also changes the item the adapter shows from mCardList.
     */
    private val mCardList = mutableListOf<AnswerCardEntity>()
    private val mCardMap = mutableMapOf<String, AnswerCardEntity>()

    internal fun initCardData() {
        if (mCardList.isNotEmpty()) {
            mCardList.clear()
        }
        if (mCardMap.isNotEmpty()) {
            mCardMap.clear()
        }
        // One card per id, in order and numbered from 1. A card is done only when a cached answer
        // exists and isAnswerFull(isSimilar()) holds.
        mIds.forEachIndexed { index, l ->
            val id = l.toString()
            val answer = mAnswerMap[id]
            val entity = AnswerCardEntity(id, index + 1, answer?.isAnswerFull(isSimilar()) == true)
            mCardList.add(entity)
            mCardMap[id] = entity
        }
    }

    /**
     * Indexes outside the id list are ignored. An answer passed in is used ahead of the cached one
     * when judging completion.
     */
    fun handleBottomSate(index: Int, questionAnswer: AnswerCacheEntity?) {
        // 防止越界
        if (index in 0 until mIds.size) {
            val answers = questionAnswer ?: mAnswerMap[mIds[index].toString()]
            // With mCount 5, indexes 0 to 3 show "下一题" and index 4 shows "完成".
            val text: String = if (index < mCount - 1) {
                "下一题"
            } else {
                "完成"
            }
            val isDone = answers?.isAnswerFull(isSimilar()) ?: false
            // The card is found by the passed answer's questionId. With no answer passed, the id
            // is "", no card matches, indexOf returns -1 and the whole list is refreshed.
            val id = questionAnswer?.questionId ?: ""
            val cardEntity = mCardMap[id]
            cardEntity?.apply {
                done = isDone
            }
            mCardAdapter?.apply {
                val pos = data.indexOf(cardEntity)
                if (-1 != pos) {
                    // 只刷新当前条目
                    notifyItemRangeChanged(pos, 1)
                } else {
                    // 刷新所有条目
                    notifyDataSetChanged()
                }
            }
            mRootView?.changeBottomUI(text)
        }
    }

    fun handleWhenDetailReqFailed(currentIndex: Int, index: Int) {

    }

    /**
     * Only data and currentIndex are forwarded to the two-argument overload. index is not used,
     * and null data does nothing.
     */
    fun handleWhenDetailReqSuccess(currentIndex: Int, index: Int, data: String?) {
        if (data != null) handleWhenDetailReqSuccess(data, currentIndex)
    }

    fun saveAnswer(currentIndex: Int, answers: AnswerCacheEntity?) {
        if (answers != null) {
            presenterScope.launch {
                // The key is the answer's own questionId, or else the id at currentIndex. The map
                // is updated first, and handleBottomSate runs only after the IO save completes.
                mAnswerMap[answers.questionId ?: getQuestionId(currentIndex)] = answers
                if (needSave2Local()) {
                    withContext(Dispatchers.IO) {
                        mModel?.modLocalAnswer(answers)
                    }
                }
                handleBottomSate(currentIndex, answers)
            }
        }
    }

    private var mToken: String? = null
    /**
     * Set by saveImgFilePath, which must run before getToken, because reading an uninitialised
     * lateinit property throws.
     */
    private lateinit var mPaths: List<String>
    /**
     * Position in mPaths being processed. It and tempUpload, which collects the returned URLs in
     * upload order, are reset when a token arrives.
     */
    private var upIndex = 0
    private var mDefaultDir: String? = null
    private val tempUpload = arrayListOf<String>()

    fun saveImgFilePath(paths: ArrayList<String>) {
        mPaths = paths
    }

    /**
     * Returns early when there are no paths. The compression directory is prepared before the
     * token request, and the upload chain starts only after a non-empty token arrives.
     */
    fun getToken(context: Context?) {
        if (mPaths.isNullOrEmpty()) {
            return
        }
        checkLuBanCacheDir(context)
        // 上传前先获取上传token
        mRootView?.showUpLoading()
        mModel?.getToken(object : GSJsonCallback<TokenBean>() {
            override fun onResponseError(response: Response<*>?, errCode: Int, errStr: String?) {
                logE(tag, "获取token失败 errCode = $errCode ,errStr = $errStr")
                mRootView?.showMessage("图片上传失败,获取token失败!")
                mRootView?.cancelUploading()
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, httpResponse: GSHttpResponse<TokenBean>) {
                // A missing body or an empty token is handled like an error response.
                if (result.body == null || TextUtils.isEmpty(result.body.token)) {
                    logE(tag, "获取token失败 + response data is null")
                    mRootView?.showMessage("图片上传失败,获取token失败!")
                    mRootView?.cancelUploading()
                    return
                }
                mToken = result.body.token
                logD(tag, "获取token success")
                // Resetting the cursor and the results makes each getToken call a fresh batch.
                upIndex = 0
                tempUpload.clear()
                uploadImgFiles()
            }
        })
    }

    /**
     * Resolves the Luban output directory once per presenter. It uses the external cache when
     * storage is mounted and that directory exists, otherwise the internal cache, each with a
     * luban_disk_cache subfolder that is created if absent.
     */
    private fun checkLuBanCacheDir(context: Context?) {
        if (mDefaultDir == null) {
            val isMounted = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            val externalCacheDir = context?.externalCacheDir
            mDefaultDir = if (isMounted && externalCacheDir != null) {
                externalCacheDir.toString() + File.separator + "luban_disk_cache" + File.separator
            } else {
                context?.cacheDir.toString() + File.separator + "luban_disk_cache" + File.separator
            }
            Log.i("LuBan bug! : ", if (FileUtils.createOrExistsDir(mDefaultDir)) "exist or create success!!" else "not exist or create failed")
        }
    }

    private fun uploadImgFiles() {
        // Handles mPaths[upIndex]. A missing file is skipped and the chain moves on, but no URL is
        // collected for it.
        val currentFilePath: String = mPaths[upIndex]
        if (!currentFilePath.isFileExists()) {
            logD(tag, "文件不存在, 上传下一个图片, currentFilePath = $currentFilePath")
            uploadNext()
            return
        }
        // Luban measures the ignoreBy threshold of 5 * 1024 in kilobytes, and files below it are
        // not compressed. Output goes to mDefaultDir. Success hands the file to startUpload, and a
        // compression error ends the whole batch.
        Luban.with(appContext())
                .load(currentFilePath)
                .ignoreBy(5 * 1024)
                .setTargetDir(mDefaultDir)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File?) {
                        logD(tag, "文件压缩成功, path = ${file?.absolutePath}")
                        startUpload(file?.absolutePath)
                    }

                    override fun onError(e: Throwable?) {
                        logE(tag, "文件压缩失败, 文件不存在, path = $currentFilePath, eMsg = ${e?.message}")
                        onUploadFinished()
                    }

                }).launch()
    }

    private fun startUpload(path: String?) {
        Upload.upload(0, mToken, path, false, false, object : Upload.UploadListener {
            override fun uploadSuccess(vararg results: String?) {
                // results[0] is the storage key and results[1] the URL. A null or empty URL is not
                // collected, so that file counts as failed at the end.
                val key = results[0]
                val url = results[1] ?: ""
                logD(tag, "文件上传到集团存储成功, path = $path , key = $key,,url = $url")
                if ("" != url) {
                    tempUpload.add(url)
                }
                uploadNext()
            }

            override fun uploadError() {
                logE(tag, "文件上传到集团存储失败, path = $path")
                // One failed upload stops the batch, and the files after it are not tried.
                onUploadFinished()
            }
        })
    }

    /**
     * Advances up to the last index: with 3 paths it handles 0, 1 and 2, then finishes.
     */
    private fun uploadNext() {
        if (upIndex < mPaths.size - 1) {
            upIndex++
            uploadImgFiles()
        } else {
            // over
            onUploadFinished()
        }
    }

    /**
     * The loading indicator is dismissed first in every outcome. Success needs one URL per path:
     * with 3 paths and one skipped or failed, 2 URLs remain, 2 < 3, and the failure message is
     * shown.
     */
    private fun onUploadFinished() {
        mRootView?.cancelUploading()
        if (tempUpload.isEmpty()) {
            logE(tag, "上传失败, 上传成功后的缓存文件的list 为空")
            mRootView?.showMessage("图片上传失败!请重试")
            return
        }
        if (tempUpload.size < mPaths.size) {
            logE(tag, "上传失败, 至少有一个图片上传失败了, 期望上传图片的数量 = ${mPaths.size}, 实际已上传的图片的数量 = ${tempUpload.size}")
            mRootView?.showMessage("图片上传失败!请重试")
            return
        }
        logD(tag, "上传成功啦!! data = $tempUpload")
        mRootView?.showMessage("图片上传成功!")
        // Uploads run one after another, so the URLs are in mPaths order.
        mRootView?.uploadFinished(tempUpload)
    }

    // region 答题卡相关
    fun isCardDataPrepared() = mCardList.isNotEmpty()

    /**
     * Acts only for indexes inside the id list. The last page, judged by mCount, calls done() and
     * other pages call turn2Next(). A click on a question of category 2 is also reported for
     * statistics.
     */
    fun doClickNext(currentIndex: Int) {
        if (mIds.isEmpty()) {
            return
        }
        if (currentIndex in 0 until mIds.size) {
            val question = mAnswerMap[mIds[currentIndex].toString()]
            if (currentIndex >= mCount - 1) {
                mRootView?.done()
            } else {
                mRootView?.turn2Next()
            }
            // 通知统计下一题的点击
            if (question?.questionCategory == 2) {
                mRootView?.collectClickEvent4Next()
            }
        }

    }

    private var mCardAdapter: AnswerCardAdapter? = null

    /**
     * canSubmit needs every card done, and an empty card list also gives true since 0 >= 0. The
     * adapter is created once and refilled with mCardList on each call.
     */
    fun prepareCardData() {
        var doneCount = 0
        mCardList.forEach {
            if (it.done) {
                doneCount++
            }
        }
        val canSubmit = doneCount >= mCardList.size
        if (null == mCardAdapter) {
            mCardAdapter = AnswerCardAdapter(R.layout.largeclasshomework_item_answer_card)
        }
        mCardAdapter?.setNewData(mCardList)
        // The !! relies on the adapter created just above.
        mRootView?.setCardAdapter(mCardAdapter!!, mCardList.size, doneCount, canSubmit)
    }

    fun submit() {
        presenterScope.launch {
            // QuestionsSubmitter is given this presenter and runs inside presenterScope.
            QuestionsSubmitter(this@QuestionsPresenter).submit()
        }
    }

    /**
     * 1 is normal practice and 2 is correction. mode selects the id source, local saving, the
     * start page and the route after submission.
     */
    var mode: Int = 1

    internal fun onSubmitReqSuccess(result: String?, mUrl: String?, mResponse: String?, errorCode: String?) {
        try {
            val resultJson = JSON.parseObject(result)
            // A body without "data" is treated as a failure and shows the server's failMsg.
            if (!resultJson.containsKey("data")) {
                // 如果出现错误
                mRootView?.apply {
                    showMessage(resultJson.getString("failMsg"))
                    afterSubmit()
                }
                return
            }
            val jsonObject = JSON.parseObject(result).getJSONObject("data")
            // On SUCCESS the route depends on the mode. Similar questions post EventCorrect and
            // open the score page, other modes except 2 only open the score page, and mode 2 only
            // posts EventCorrect. In every case the cache is cleared and the page closes.
            if ("SUCCESS" == jsonObject.getString("status")) {
                mRootView?.showMessage("答案提交成功")
                if (isSimilar()) {
                    logD(TAG, "相似题答案提交成功, 跳转到答题结果页, 关闭当前页")
                    EventBus.getDefault().post(EventCorrect())
                    mRootView?.openScore(similar)
                } else if (mode != 2) {
                    logD(TAG, "正常做题答案提交成功, 跳转到答题结果页, 关闭当前页")
                    mRootView?.openScore(similar)
                } else {
                    logD(TAG, "订正错题答案提交成功, 关闭当前页")
                    EventBus.getDefault().post(EventCorrect())
                }
                // The cache is cleared on GlobalScope, which is not tied to presenterScope, so it
                // keeps running after killMyself closes the page.
                GlobalScope.launch(Dispatchers.IO) {
                    clearSubmitAnswerCache()
                }
                mRootView?.afterSubmit()
                mRootView?.killMyself()
            } else {
                // Any other status is a failure. If AnswerCacheHelper reports that homeworkId has
                // changed, the view also shows the change dialog.
                val homeworkId = jsonObject.getString("homeworkId")
                if (AnswerCacheHelper.isHomeworkChanged(homeworkId)) {
                    logE(TAG, "答案提交 Error, 试题发生变化!")
                    mRootView?.showHomeworkChangeDialog(homeworkId)
                } else {
                    logE(TAG, "答案提交 Error, 其他原因!")
                }
                mRootView?.apply {
                    showMessage("答案提交失败，请重试")
                    afterSubmit()
                }
            }
        } catch (e: Exception) {
            // Parse errors and missing fields land here and get the same retry message as a failed
            // status.
            e.printStackTrace()
            logE(TAG, "答案提交 Error, exception occur, errInfo = ${e.message}")
            mRootView?.afterSubmit()
            mRootView?.showMessage("答案提交失败，请重试")
        }
    }
}
//endregion
