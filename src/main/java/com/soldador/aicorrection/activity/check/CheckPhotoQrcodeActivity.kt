package com.soldador.aicorrection.activity.check

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.github.mzule.activityrouter.annotation.Router
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.gson.Gson
import com.soldador.aicorrection.AiCorrectionApi
import com.soldador.aicorrection.activity.base.AiCorrectionConstant
import com.soldador.aicorrection.activity.check.base.BaseCheckPhotoQrcodeActivity
import com.soldador.aicorrection.activity.check.bean.CheckHomeworkBean
import com.soldador.aicorrection.activity.check.bean.RecognitionHomeworkBean
import com.soldador.aicorrection.activity.check.bean.RecognitionHomeworkPages
import com.soldador.aicorrection.activity.check.bean.SubmitHomeworkBean
import com.soldador.aicorrection.R
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.BitmapUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.title.TitleBar
import kotlinx.android.synthetic.main.aicorrection_check_photo_layout.*
import org.json.JSONArray
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * The check page of AI correction, in two steps. Step 1 (检测): the photos are uploaded, the QR
 * code of each page is found and read (class type and lesson), and the server checks the pages
 * (aiHomeworkCheck). Step 2 (识别): the server cuts the checked pages into topics
 * (aiHomeworkRecognition); each topic's picture is uploaded and the homework is submitted
 * (aiHomeworkSubmit), then the result page opens.
 */
@Router("aiCorrectionCheckPhoto")
@GSAnnotation(pageId = "as_ai_check")
class CheckPhotoQrcodeActivity : BaseCheckPhotoQrcodeActivity() {

    /** 正在上传图片 */
    var isUploading = false
    private var mCheckHomeworkBean: CheckHomeworkBean? = null
    private var mRecognitionHomeworkBean: RecognitionHomeworkBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
        tvShibie.setOnClickListener(this)
        startCheck()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> onBackPressed()
            R.id.tvShibie -> {
                if (mStep == 1) {
                    if (mPhotoStatusBeans?.any { it.status == 3 } == true) {
                        startRecognition()
                    } else {
                        startCheck()
                    }
                } else if (mPhotoStatusBeans?.any { it.recognitionStatus == 3 } == true) {
                    uploadThanSubmitHomework()
                } else {
                    startRecognition()
                }
            }
        }
    }

    /** 检测：上传全部照片，再找二维码、请求检测。 */
    public override fun startCheck() {
        mStep = 1
        isChecking = true
        checking()
        showLoadingProgress()
        mIndex = 0
        upLoad()
    }

    /** 上传第 mIndex 张照片。 */
    fun upLoad() {
        isUploading = true
        getToken(PhotoUploadTokenListener(this))
    }

    /**
     * 在每张照片里找二维码的位置（[x, y, 宽, 高]，按照片摆正后的方向），再逐张读码。
     */
    fun aiLabCheck() {
        mSingleThreadPool.submit {
            mPhotoStatusBeans?.forEach { item ->
                item.location = item.path?.let { locateQrCode(it) }
                if (item.location == null) {
                    item.status = 2
                }
            }
            QrcodeDistinguishTask(this, Ref.BooleanRef()).run()
        }
    }

    private fun locateQrCode(path: String): ArrayList<Int>? {
        return try {
            var bitmap = BitmapFactory.decodeFile(path) ?: return null
            val degree = BitmapUtil.readPictureDegree(path)
            if (degree != 0) {
                bitmap = BitmapUtil.rotaingImageView(degree, bitmap)
            }
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE))
            val points = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).resultPoints
            val xs = points.map { it.x }
            val ys = points.map { it.y }
            // The result points are the finder patterns' centres; a quarter of their span more on
            // each side covers the whole code, down to the smallest version.
            val pad = ((xs.maxOrNull()!! - xs.minOrNull()!!) / 4).toInt()
            val left = (xs.minOrNull()!!.toInt() - pad).coerceAtLeast(0)
            val top = (ys.minOrNull()!!.toInt() - pad).coerceAtLeast(0)
            val right = (xs.maxOrNull()!!.toInt() + pad).coerceAtMost(bitmap.width)
            val bottom = (ys.maxOrNull()!!.toInt() + pad).coerceAtMost(bitmap.height)
            arrayListOf(left, top, right - left, bottom - top)
        } catch (e: Exception) {
            LogUtil.d("locateQrCode: $e")
            null
        }
    }

    /** 请求检测：把读到讲次的照片交给服务器。 */
    public override fun requestHomeworkCheck() {
        val pages = JSONArray()
        mPhotoStatusBeans?.filter { it.classTypeId != null && it.lessonId != null }?.forEach {
            pages.put(JSONObject().put("url", it.url).put("fileKey", it.key)
                .put("classTypeId", it.classTypeId).put("lessonId", it.lessonId))
        }
        val json = JSONObject().put("studentId", STBaseConstants.userId).put("action", mAction).put("homeworkPages", pages)
        GSRequest.startRequest(AiCorrectionApi.aiHomeworkCheck, hashMapOf("params" to json.toString()),
            object : GSJsonCallback<CheckHomeworkBean>() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<CheckHomeworkBean>?) {
                    if (isFinishing) return
                    hideLoadingProgress()
                    val body = result?.body
                    if (result?.isSuccess != true || body == null) {
                        showRequestHomeworkCheckNetErrorDialog()
                        return
                    }
                    onHomeworkChecked(body)
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    if (isFinishing) return
                    hideLoadingProgress()
                    showRequestHomeworkCheckNetErrorDialog()
                }
            })
    }

    private fun onHomeworkChecked(body: CheckHomeworkBean) {
        mCheckHomeworkBean = body
        isChecking = false
        mPhotoStatusBeans?.forEach { photo ->
            val page = body.homeworkPages?.firstOrNull { it.fileKey == photo.key }
            if (page != null) {
                photo.checkStatus = page.checkStatus
                photo.checkRemark = page.checkRemark
                photo.lessionNum = page.lessonNum
                photo.status = if (page.checkStatus == 3) 3 else 2
            } else {
                photo.status = 2
            }
        }
        mSubCheckPhotoAdapter?.notifyDataSetChanged()
        AiCorrectionConstant.classId = body.classId
        AiCorrectionConstant.lessonId = body.lessonId
        tvCheckStatus.text = body.checkRemark
        tvCheckStatus.visibility = if (body.checkRemark.isNullOrEmpty()) View.GONE else View.VISIBLE
        // 3: the pages are ready for recognition; 4: this lesson is corrected already; 5: it was
        // submitted already; 6: the lesson is not in the student's classes; others: retake.
        val tips: AbsAdapter? = when (body.checkStatus) {
            3 -> null
            4 -> CheckTipsAdapter(body, this, body)
            5 -> CheckTipsViewResultAdapter(body, this, body)
            6 -> CheckTipsMyClassAdapter(body, this, body)
            else -> CheckTipsRetakeAdapter(body, this, body)
        }
        if (tips == null) {
            updateBottomStatus(3)
        } else {
            updateBottomStatus(2)
            DialogUtil.getInstance().create(this, R.layout.aicorrection_dialog).show(tips)
        }
    }

    /** 识别：服务器把检测过的照片分成题目。 */
    public override fun startRecognition() {
        val check = mCheckHomeworkBean ?: return
        mStep = 2
        isRecognitioning = true
        resetRecognitionStatus()
        recognitioning()
        updateBottomStatus(4)
        showLoadingProgress()
        val pages = JSONArray()
        mPhotoStatusBeans?.forEach { pages.put(JSONObject().put("url", it.url).put("fileKey", it.key)) }
        val json = JSONObject().put("studentId", STBaseConstants.userId).put("classId", check.classId)
            .put("classTypeId", check.classTypeId).put("lessonId", check.lessonId).put("homeworkPages", pages)
        GSRequest.startRequest(AiCorrectionApi.aiHomeworkRecognition, hashMapOf("params" to json.toString()),
            object : GSJsonCallback<RecognitionHomeworkBean>() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<RecognitionHomeworkBean>?) {
                    if (isFinishing) return
                    hideLoadingProgress()
                    val body = result?.body
                    if (result?.isSuccess != true || body == null) {
                        showRecognitionNetErrorDialog()
                        return
                    }
                    onHomeworkRecognized(body)
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    if (isFinishing) return
                    hideLoadingProgress()
                    showRecognitionNetErrorDialog()
                }
            })
    }

    private fun onHomeworkRecognized(body: RecognitionHomeworkBean) {
        mRecognitionHomeworkBean = body
        isRecognitioning = false
        var recognized = 0
        mPhotoStatusBeans?.forEach { photo ->
            photo.step = 1
            val page = body.homeworkPages?.firstOrNull { it.fileKey == photo.key }
            photo.homeworkPage = page
            photo.recognitionStatus = if (page != null && page.checkStatus == 3) 3 else 2
            if (photo.recognitionStatus == 3) recognized++
        }
        mSubCheckPhotoAdapter?.notifyDataSetChanged()
        updateFragment()
        AiCorrectionConstant.lessonId = body.lessonId
        AiCorrectionConstant.classId = body.classId
        AiCorrectionConstant.num = body.lessonNum
        when {
            recognized == 0 -> {
                updateRecognitionAllFailStatus()
                DialogUtil.getInstance().create(this, R.layout.aicorrection_dialog).show(RecognitionTipsRetakeAdapter(this, body))
            }
            body.checkStatus != 3 -> {
                updateBottomStatus(5)
                DialogUtil.getInstance().create(this, R.layout.aicorrection_dialog).show(RecognitionTipsAdapter(body, this, body))
            }
            else -> updateBottomStatus(5)
        }
    }

    /** 上传各题的图片，再提交作业。 */
    fun uploadThanSubmitHomework() {
        mIndex = 0
        mTopicIndex = 0
        showLoadingProgressDialog()
        uploadHomeworkImage()
    }

    /** 上传第 mIndex 页的题目图片；全部传完后提交。 */
    fun uploadHomeworkImage() {
        val photos = mPhotoStatusBeans ?: return
        while (mIndex < photos.size && photos[mIndex].homeworkPage?.homeworkTopics.isNullOrEmpty()) {
            mIndex++
        }
        if (mIndex >= photos.size) {
            submitHomework()
            return
        }
        val path = photos[mIndex].path
        var bitmap = BitmapFactory.decodeFile(path)
        if (bitmap == null) {
            mIndex++
            uploadHomeworkImage()
            return
        }
        val degree = BitmapUtil.readPictureDegree(path)
        if (degree != 0) {
            bitmap = BitmapUtil.rotaingImageView(degree, bitmap)
        }
        mTopicIndex = 0
        uploadTopicImage(photos[mIndex].homeworkPage!!, bitmap)
    }

    /** 上传 page 第 mTopicIndex 题的区域图。 */
    fun uploadTopicImage(page: RecognitionHomeworkPages, bitmap: Bitmap) {
        val topic = page.homeworkTopics!![mTopicIndex]
        val region = topic.region
        val end = if (region != null && region.size >= 4) {
            val x = region[0].coerceIn(0, bitmap.width - 1)
            val y = region[1].coerceIn(0, bitmap.height - 1)
            Bitmap.createBitmap(bitmap, x, y, region[2].coerceIn(1, bitmap.width - x), region[3].coerceIn(1, bitmap.height - y))
        } else {
            bitmap
        }
        isUploading = true
        getToken(TopicUploadTokenListener(this, page, end, topic, bitmap))
    }

    private fun submitHomework() {
        val recognition = mRecognitionHomeworkBean ?: return
        val gson = Gson()
        val submit = gson.fromJson(gson.toJson(recognition), SubmitHomeworkBean::class.java)
        submit.studentId = STBaseConstants.userId
        GSRequest.startRequest(AiCorrectionApi.aiHomeworkSubmit, hashMapOf("params" to gson.toJson(submit)),
            object : GSJsonCallback<Any>() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<Any>?) {
                    if (isFinishing) return
                    dismissLoadingProgressDialog()
                    if (result?.isSuccess == true) {
                        toDoAiCorrectionResult(recognition.classId ?: "", recognition.lessonId ?: "", recognition.classTypeId ?: "")
                    } else {
                        DialogUtil.getInstance().create(this@CheckPhotoQrcodeActivity, R.layout.aicorrection_dialog)
                            .show(RecognitionHomeworkUploadAdapter(recognition, this@CheckPhotoQrcodeActivity))
                    }
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    if (isFinishing) return
                    dismissLoadingProgressDialog()
                    showRecognitionNetErrorDialog()
                }
            })
    }
}
