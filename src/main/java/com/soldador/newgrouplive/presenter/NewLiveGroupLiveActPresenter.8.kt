package com.soldador.newgrouplive.presenter

import android.content.Context
import android.os.Environment
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.model.LiveGroupLiveModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.Student
import com.soldador.newgrouplive.service.entity.TokenEntity
import com.soldador.newgrouplive.utils.SDCardUtils
import com.soldador.newgrouplive.utils.Tools
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.upload.Upload
import java.io.File
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class NewLiveGroupLiveActPresenter : CommonLivePresenter<LiveGroupLiveContract.IView, LiveGroupLiveModel>(),
    LiveGroupLiveContract.ILiveGroupLivePresenter {
    val TAG = ""

    override fun requestSmallStoveApprovalAudio(isApproval: Boolean) {
        model?.requestStudentApprovalAudio(isApproval, object : OnServerCallback {
            override fun onError(code: Int, msg: String?) {
                ReportLog.log(TAG, "message= 学生是否同意开启麦克风请求异常，$msg code = $code userid=${RoomModel.getInstance().getStudentId()}")
            }

            override fun onOK(data: Any?) {
                ReportLog.log(TAG, "message= 学生是否同意开启麦克风成功，userid=${RoomModel.getInstance().getStudentId()}")
            }
        })
    }

    override fun requestSmallStoveStudentInfo() {
        model?.requestSmallStoveStudentInfo(object : OnServerCallback {
            override fun onError(code: Int, msg: String?) {
                view?.onSmallStoveStudentListError()
                ReportLog.log(TAG, "message= 小灶课获取学生信息异常，$msg code = $code userid=${RoomModel.getInstance().getStudentId()}")
            }

            override fun onOK(data: Any?) {
                val entities = data as MutableList<Student>
                view?.onSmallStoveStudentList(entities)
                ReportLog.log(TAG, "message= 小灶课获取学生信息成功，userid=${RoomModel.getInstance().getStudentId()}")
            }
        })
    }

    override fun requestCheckReportStudentInfo(reportStudentId: String) {
        model?.requestCheckReportStudent(reportStudentId,object : OnServerCallback{
            override fun onError(code: Int, msg: String?) {
                view?.showToast(msg)
            }

            override fun onOK(data: Any?) {
                LogUtil.d("$TAG 检查成功可以举报，获取举报项")
                // Report types are fetched only after the server accepts the reported student.
                requestReportTypeInfo(reportStudentId)
            }

        })
    }

    override fun requestReportTypeInfo(reportStudentId: String) {
        VoteNetService.getInstance().getReportType(object : VoteNetService.NewLiveCallback {
            override fun onDataSuccess(respJson: JSONObject) {
                // The response can arrive after the view is gone, so the view must not be touched
                // then.
                if (isViewDestroyed) {
                    return
                }
                val jsonArray = respJson.getJSONArray("data")
                LogUtil.d("获取举报项成功，弹出举报弹框")
                view?.reportMember(reportStudentId,jsonArray.toString())
            }
        })
    }

    private var bulletRuleList:MutableList<String>?=null

    override fun requestFinishClassRules(isAssitantTeacher: Boolean) {
        model?.requestFinishClassRules(isAssitantTeacher,object : OnServerCallback {
            override fun onError(code: Int, msg: String?) {
                ReportLog.error(TAG,"下课后弹框规则onError code = $code  message = $msg")
            }

            override fun onOK(data: Any?) {
                ReportLog.log(TAG,"获取下课后弹框规则成功，data=$data")
                if(data != null) {
                    bulletRuleList = data as MutableList<String>
                    onCheckHasFinishClassDialog()
                }
            }
        })
    }

    /**
     * Rules are consumed one per call, from the head of the list. A tag other than "evaluate" or
     * "pk" is dropped without showing anything. When the list runs out it is set to null, so
     * further calls do nothing until the rules are requested again.
     */
    override fun onCheckHasFinishClassDialog() {
        // bulletRuleList: ["pk", "evaluate"， ...]
        if(bulletRuleList != null && bulletRuleList!!.size > 0){
            val firstTag = bulletRuleList!![0]
            when(firstTag){
                "evaluate"->{
                    requestEvaluationPop()
                }
                "pk"->{
                    reqPKFinalResult()
                }
            }
            bulletRuleList!!.removeAt(0)
        }else{
            bulletRuleList = null
        }
    }

    fun startLinkMicPullStream(userId: String, available: Boolean) {
        var mainTeacher = RoomModel.getInstance().getLiveStatusMode().isMainTeacher()
        // The main teacher's link-mic state lives in a separate entity from the assistant's.
        val linkMicStatusEntity =
            if (mainTeacher) RoomModel.getInstance().lectureLinkMicEntity else RoomModel.getInstance().linkMicStatusEntity
        // Only ids ending in "viewer" are considered. The pure id must match the linked student,
        // and nothing happens when that student is the current user.
        if (available && linkMicStatusEntity != null
            && linkMicStatusEntity.showLinkMicWindow()
            && linkMicStatusEntity.linkMicStudentId != "0"
            && userId.endsWith("viewer")
        ) {
            val linkMicUid = Tools.getPureUserId(userId)
            //学生摄像头直播
            if (RoomModel.getInstance().studentId != linkMicStatusEntity.linkMicStudentId
                && linkMicStatusEntity.linkMicStudentId == linkMicUid
            ) {
                view?.startLinkMicPullStream(mainTeacher,userId,available)
            }
        }
    }

    fun lianMaiOffline(uid:String){
        var mainTeacher = RoomModel.getInstance().getLiveStatusMode().isMainTeacher()
        val linkMicStatusEntity =
            if (mainTeacher) RoomModel.getInstance().lectureLinkMicEntity else RoomModel.getInstance().linkMicStatusEntity
        if (linkMicStatusEntity == null) {
            return
        }
        if (linkMicStatusEntity.showLinkMicWindow()&& linkMicStatusEntity.linkMicStudentId != "0" && uid.endsWith("viewer")
        ) {
            val linkMicUid = Tools.getPureUserId(uid)
            //学生摄像头直播
            if (RoomModel.getInstance().studentId != linkMicStatusEntity.linkMicStudentId
                && linkMicStatusEntity.linkMicStudentId == linkMicUid) {
                view?.lianMaiOffline(mainTeacher)

            }
        }
    }

    override fun getToken() {
        // Nothing to upload. This also keeps uploadImgFiles from indexing an empty list.
        if (mPaths.isNullOrEmpty()) {
            return
        }
        checkLuBanCacheDir(getAppContext())
        NewLiveService.getToken(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) {
                    return
                }
                if (data !is TokenEntity) {
                    ReportLog.log(TAG, "获取token失败 + response data is null")
                    view?.uploadFinished(ArrayList<String>(), "FAIL")
                } else {
                    mToken = data.token
                    ReportLog.log(TAG, "获取token success")
                    // Reset the cursor and the collected URLs so a new batch never mixes with
                    // results from an earlier one.
                    upIndex = 0
                    tempUpload.clear()
                    uploadImgFiles()
                }
            }
            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed) {
                    return
                }
                ReportLog.log(TAG, "获取token失败 errCode = $code ,errStr = $msg")
                view?.showToast("图片上传失败,获取token失败!")
            }
        })
    }

    private var mToken:String?=null
    private var mDefaultDir: String? = null
    private var upIndex = 0
    private val tempUpload: ArrayList<String> = ArrayList()
    private lateinit var mPaths:List<String>

    private fun checkLuBanCacheDir(context: Context?) {
        // The directory is resolved once per presenter. Later batches reuse it even if storage
        // state changes. The trailing separator is kept on the stored path.
        if(mDefaultDir != null){
            return
        }
        //路径
        mDefaultDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && context?.externalCacheDir != null) {
            context.externalCacheDir.toString() + File.separator + "luban_disk_cache" + File.separator
        } else {
            context?.cacheDir.toString() + File.separator + "luban_disk_cache" + File.separator
        }
        val msg = if (FileUtils.createOrExistsDir(mDefaultDir)) {
            "exist or create success!!"
        } else {
            "not exist or create failed"
        }
        Log.i("LuBan bug! : ", msg)
    }

    private fun uploadImgFiles() {
        val currentFilePath = mPaths[upIndex]
        // A missing file is skipped, not treated as an error here. Because no URL is added for it,
        // the batch still ends as FAIL in onUploadFinished.
        if (!SDCardUtils.isFileExists(currentFilePath)) {
            ReportLog.log(TAG, "文件不存在, 上传下一个图片, currentFilePath = $currentFilePath")
            uploadNext()
            return
        }
        // Each file is compressed and uploaded one at a time. The next file starts only from the
        // previous upload's callback, so only one upload is in progress. A compression error ends
        // the whole batch through onUploadFinished without trying the remaining files. By the
        // existing comment the ignoreBy unit is KB, so 5 * 1024 = 5120 KB.
        Luban.with(getAppContext()).load(currentFilePath)         /*传人要压缩的图片*/
            .ignoreBy(5 * 1024)                                  /*设置忽略几k的图片不压缩*/
            .setTargetDir(mDefaultDir)                           /*设置压缩后文件存储位置*/
            .setCompressListener(object : OnCompressListener {   /*设置回调*/
                override fun onStart() {}
                override fun onSuccess(file: File?) {
                    ReportLog.log(TAG, "文件压缩成功, path = " + file?.absolutePath)
                    startUpload(file?.absolutePath)
                }

                override fun onError(e: Throwable?) {
                    ReportLog.log(TAG, "文件压缩失败, 文件不存在, path = $currentFilePath, eMsg = " + e?.message)
                    onUploadFinished()
                }
            }).launch()
    }

    private fun startUpload(path: String?) {
        Upload.upload(0, mToken, true, path, false, false, object : Upload.UploadListener {
            override fun uploadSuccess(vararg strings: String?) {
                // The listener passes the storage key first and the URL second. Only a non-empty
                // URL counts as a successful upload.
                val serviceKey = strings[0]
                val url = strings[1] ?: ""
                ReportLog.log(TAG, "文件上传到集团存储成功, path = $path , key = $serviceKey,,url = $url")
                // add url
                if ("" != url) {
                    tempUpload.add(url)
                }
                uploadNext()
            }

            override fun uploadError() {
                ReportLog.log(TAG, "文件上传到集团存储失败, path = $path")
                onUploadFinished()
            }
        })
    }

    private fun uploadNext() {
        // upIndex stops at the last index. With 3 paths it steps through 0, 1 and 2, and at 2 the
        // batch finishes.
        if (upIndex < mPaths.size - 1) {
            upIndex++
            uploadImgFiles()
        } else {
            onUploadFinished()
        }
    }

    private fun onUploadFinished() {
        if (isViewDestroyed) {
            return
        }
        if (tempUpload.isEmpty()) {
            ReportLog.log(TAG, "上传失败, 上传成功后的缓存文件的list 为空")
            view?.uploadFinished(ArrayList<String>(), "FAIL")
            return
        }
        // The batch is all-or-nothing. Skipped missing files, empty URLs and failed uploads all
        // leave tempUpload shorter than mPaths. For example, 2 URLs for 3 paths reports FAIL with
        // an empty list, not the partial result.
        if (tempUpload.size < mPaths.size) {
            ReportLog.log(TAG, "上传失败, 至少有一个图片上传失败了, 期望上传图片的数量 = " + mPaths.size + ", 实际已上传的图片的数量 = " + tempUpload.size)
            view?.uploadFinished(ArrayList<String>(), "FAIL")
            return
        }
        ReportLog.log(TAG, "上传成功啦!! data = $tempUpload")
        view?.uploadFinished(tempUpload, "SUCCESS")
    }


}
