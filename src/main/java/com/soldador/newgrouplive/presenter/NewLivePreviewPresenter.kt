/*
 * Uploads a batch of local images one at a time, then submits the resulting URLs, and builds
 * tracking data for the preview screen. getToken stores the paths, prepares a compression cache
 * directory and fetches an upload token. On success it resets upIndex and tempUpload and starts
 * uploadImgFiles. That method compresses the image at upIndex with Luban and hands the result to
 * startUpload, whose success stores the URL and calls uploadNext until the last index. Every path
 * ends in onUploadFinished, which reports success only when every image produced a URL.
 */
package com.soldador.newgrouplive.presenter

import android.content.Context
import android.os.Environment
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.logD
import com.soldador.axxolcomm.utils.logE
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.IPreviewContract
import com.soldador.newgrouplive.mvp.model.BaseModel
import com.soldador.newgrouplive.mvp.model.DefaultModel
import com.soldador.newgrouplive.mvp.presenter.BasePresenter
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.newgrouplive.service.entity.TokenEntity
import com.soldador.newgrouplive.utils.SDCardUtils
import com.solvadex.utils.upload.Upload
import java.io.File
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Only uploadImgFiles, startUpload and uploadNext skip the view-destroyed check; the chain they
 * form always ends in onUploadFinished, which checks it before touching the view.
 */
class NewLivePreviewPresenter : BasePresenter<IPreviewContract.IView, BaseModel>(), IPreviewContract.IPreviewPresenter {

    /**
     * 缓存文件 临时路径
     */
    private var mDefaultDir: String? = null
    /**
     * 原图片的路径
     */
    private lateinit var mPaths: ArrayList<String>
    /**
     * 获取到的上传图片用的token
     */
    private var mToken: String? = null
    /**
     * 当前正在处理的下标
     */
    private var upIndex = 0

    private val TAG = "NewLivePreviewPresenter"

    /**
     * 上传成功后，各个图片文件的url
     */
    private var tempUpload = ArrayList<String>()

    override fun initModel(): BaseModel {
        return DefaultModel()
    }

    /**
     * 先获取上传图片的token
     * 获取token成功后, 开始进行图片上传
     */
    override fun getToken(mPaths: ArrayList<String>) {
        this.mPaths = mPaths
        // An empty list returns before loading is shown, which keeps uploadImgFiles from indexing
        // an empty list.
        if (mPaths.isEmpty() || isViewDestroyed) return
        //设置 图片压缩 后的存放地址
        checkLuBanCacheDir(appContext)
        view?.showUpLoading()
        NewLiveService.getToken(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) return
                // Any result that is not a TokenEntity, null included, is treated as a failed
                // token request.
                if (data !is TokenEntity) {
                    logE(TAG, "获取token失败 + response data is null")
                    view?.showToast("图片上传失败,获取token失败!")
                    view?.cancelUploading()
                    return
                }
                mToken = data.token
                logD(TAG, "获取token success")
                // Resetting here lets a retry start again from the first image without keeping
                // URLs from an earlier attempt.
                upIndex = 0
                tempUpload.clear()
                uploadImgFiles()
            }

            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed) return
                logE(TAG, "获取token失败 errCode = $code ,errStr = $msg")
                view?.showToast("图片上传失败,获取token失败!")
                view?.cancelUploading()
            }

        })
    }

    /**
     * 二维码提交图片到后台
     */
    override fun submitPic(tempUpload: ArrayList<String>, homeworkEntity: HomeworkEntity) {
        ReportLog.log(
            TAG,
            "提交二维码数据=" + homeworkEntity
                .toString()
        )
        // For "camera2" only the first URL is sent; with an empty list an empty string is
        // submitted instead.
        if (homeworkEntity.pt == "camera2") {
            var url = if (tempUpload.isNotEmpty()) {
                tempUpload[0]
            } else {
                ""
            }
            submitLecturePic(url, homeworkEntity)
        } else {
            submitLearnerPic(tempUpload, homeworkEntity)
        }
    }

    /**
     * Success closes the activity; on error the loading state is cancelled so the user can retry.
     */
    private fun submitLecturePic(url: String, homeworkEntity: HomeworkEntity) {

        NewLiveService.submitLecturePic(url, homeworkEntity, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) return
                view?.closeActivity()
            }

            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed) return
                view?.cancelUploading()
                view?.showToast("图片上传失败!请重试")
            }

        })
    }

    /**
     * Sends the whole URL list; callbacks behave the same as in submitLecturePic.
     */
    private fun submitLearnerPic(tempUpload: ArrayList<String>, homeworkEntity: HomeworkEntity) {
        NewLiveService.submitPic(tempUpload, homeworkEntity, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) return
                view?.closeActivity()
            }

            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed) return
                view?.cancelUploading()
                view?.showToast("图片上传失败!请重试")
            }

        })

    }

    /**
     * 提前创建 鲁班压缩文件时 文件的目的地存放文件夹
     * 默认在cache 文件夹下, SD卡中下的cache下
     */
    private fun checkLuBanCacheDir(context: Context?) {
        if (mDefaultDir != null) return
        // External cache is used only when storage is mounted and externalCacheDir exists;
        // otherwise the internal cacheDir is used.
        mDefaultDir = (if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && context?.externalCacheDir != null) {
            "${context.externalCacheDir}${File.separator}luban_disk_cache${File.separator}"
        } else {
            "${context?.cacheDir}${File.separator}luban_disk_cache${File.separator}"
        }).apply {
            // The result of creating the directory is only logged; mDefaultDir keeps the path even
            // when creation fails.
            Log.i(
                "LuBan bug! : ",
                if (FileUtils.createOrExistsDir(this)) "exist or create success!!" else "not exist or create failed"
            )
        }
    }

    /**
     * 图片上传 前要先进行图片的压缩,然后再进行图片的上传动作
     */
    private fun uploadImgFiles() {
        val currentFilePath = mPaths[upIndex]
        // 如果文件不存在, 则上传下一个
        if (!SDCardUtils.isFileExists(currentFilePath)) {
            logD(TAG, "文件不存在, 上传下一个图片, currentFilePath = $currentFilePath")
            uploadNext()
            return
        }

        Luban.with(appContext)
            .load(currentFilePath)
            .ignoreBy(5 * 1024)
            .setTargetDir(mDefaultDir)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    logD(TAG, "文件压缩成功, path = " + file?.absolutePath)
                    //开始进行 文件的上传
                    startUpload(file?.absolutePath)
                }
                // A compression error ends the whole batch at once; the remaining images are not
                // tried, and tempUpload is short, so failure is reported.
                override fun onError(e: Throwable?) {
                    logE(TAG, "文件压缩失败, 文件不存在, path = $currentFilePath, eMsg = ${e?.message}")
                    onUploadFinished()
                }

            })
            .launch()
    }

    /**
     * 上传图片到存储
     */
    private fun startUpload(path: String?) {
        Upload.upload(0, mToken, true, path, false, false
            , object : Upload.UploadListener {
                override fun uploadSuccess(vararg p0: String?) {
                    // The listener passes the storage key first and the URL second; a missing URL
                    // becomes an empty string and is not stored.
                    val key: String? = p0[0]
                    val url: String? = p0[1] ?: ""
                    logD(TAG, "文件上传到集团存储成功, path = $path , key = $key,,url = $url")
                    //上传完当前文件后,要上传下一个文件
                    url?.run {
                        if ("" != this) {
                            tempUpload.add(this)
                        }
                    }
                    // The next image starts only after this one succeeds, so uploads run strictly
                    // one after another.
                    uploadNext()
                }

                // An upload error ends the batch just as a compression error does.
                override fun uploadError() {
                    logE(TAG, "文件上传到集团存储失败, path = $path")
                    onUploadFinished()
                }

            })
    }

    /**
     * 上传下一张图片
     */
    private fun uploadNext() {
        // With 3 paths, upIndex goes 0 to 1 to 2; at 2 the check 2 < 2 fails and the batch
        // finishes.
        if (upIndex < mPaths.size - 1) {
            upIndex++
            uploadImgFiles()
        } else {
            onUploadFinished()
        }
    }

    /**
     * 图片上传完成之后的动作
     */
    private fun onUploadFinished() {
        if (isViewDestroyed) return
        // Loading is dismissed before any outcome is reported, so it is dismissed for success and
        // failure alike.
        view?.cancelUploading()
        if (tempUpload.isEmpty()) {
            logE(TAG, "上传失败, 上传成功后的缓存文件的list 为空")
            view?.showToast("图片上传失败!请重试")
            return
        }
        if (tempUpload.size < mPaths.size) {
            logE(TAG, "上传失败, 至少有一个图片上传失败了, 期望上传图片的数量 = ${mPaths.size}, 实际已上传的图片的数量 = ${tempUpload.size}")
            view?.showToast("图片上传失败!请重试")
            return
        }
        logD(TAG, "上传成功啦!! data = $tempUpload")
        // Only reached when tempUpload.size is at least mPaths.size; the URL list goes to the view
        // for submission.
        view?.isShowSuccessMsg()
        view?.uploadFinished(tempUpload)
    }

    /**
     * 页面埋点数据
     */
    override fun getReportPageData(
        homeworkEntity: HomeworkEntity?,
        questId: String,
        cameraType: String?
    ): HashMap<String, String> {
        // With a homework entity its fields fill the map and source is "2"; without one, values
        // come from RoomModel and the questId argument, and source is "1".
        val map = HashMap<String, String>()
        if (null != homeworkEntity) {
            map["courseId"] = homeworkEntity.c
            map["diyLessonId"] = homeworkEntity.d
            // "camera2" adds teacherId, cameraType and pointSource; any other type, null included,
            // adds tutorId instead.
            if (cameraType == "camera2") {
                //讲师
                map["teacherId"] = homeworkEntity.t
                map["cameraType"] = "1"
                map["pointSource"] = "fromApp"
            } else {
                map["tutorId"] = homeworkEntity.t
            }

            // studentId and questionId are added only when non-null, since the map holds non-null
            // strings.
            homeworkEntity.a?.apply {
                map["studentId"] = this
            }
            homeworkEntity.q?.let {
                map["questionId"] = it
            }
            map["source"] = "2"
        } else {
            map["courseId"] = RoomModel.getInstance().courseId
            map["diyLessonId"] = RoomModel.getInstance().diyLessonId
            if (cameraType == "camera2") {
                map["teacherId"] =
                    (RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId).toString()
                map["cameraType"] = "1"
                map["pointSource"] = "fromApp"
            } else {
                // tutorId is left out when no assistantId is available.
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId?.apply {
                    map["tutorId"] = this.toString()
                }
            }

            map["studentId"] = RoomModel.getInstance().studentId
            map["questionId"] = questId
            map["source"] = "1"
        }
        NGLog.d(
            "getReportClickData",
            "cameraType=$cameraType,map=${map.toString()}"
        )
        return map
    }

    /**
     * 打印埋点
     */
    override fun getReportClickData(
        homeworkEntity: HomeworkEntity?,
        questId: String,
        cameraType: String?
    ): String {
        // Mirrors getReportPageData, but student IDs go under axgStudentId and the result is JSON
        // text; org.json drops a key whose value is null, so missing values do not appear.
        val data = JSONObject()
        if (null != homeworkEntity) {
            data.put("courseId", homeworkEntity.c)
            data.put("diyLessonId", homeworkEntity.d)
            if (cameraType == "camera2") {
                //讲师
                data.put("teacherId", homeworkEntity.t)
                data.put("cameraType", "1")
                data.put("pointSource", "fromApp")
            } else {
                data.put("tutorId", homeworkEntity.t)
            }
            data.put("axgStudentId", homeworkEntity.a)
            data.put("questionId", homeworkEntity.q)
            data.put("source", "2")
        } else {
            data.put("courseId", RoomModel.getInstance().courseId)
            data.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            if (cameraType == "camera2") {
                data.put(
                    "teacherId",
                    (RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId).toString()
                )
                data.put("cameraType", "1")
                data.put("pointSource", "fromApp")
            } else {
                data.put(
                    "tutorId",
                    RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
                )
            }

            data.put("axgStudentId", RoomModel.getInstance().studentId)
            data.put("questionId", questId)
            data.put("source", "1")
        }
        NGLog.d("getReportClickData", "cameraType=$cameraType,map=${data.toString()}")
        return data.toString()
    }
}
