/*
 * Loads the URL of a lesson's preview page and, for students, reports that the preview was
 * finished. prepareData asks the model for details by course, lesson, class and key, then parses
 * the reply off the main thread. It stores the preview id and status and passes the URL to the
 * view, or signals failure. loadWebFinished relies on those stored values, so it should run after
 * a successful prepareData. It skips the report when mKey is non-empty or the status is already
 * "2".
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.PreviewWebContract
import com.soldador.largeclasshomework.mvp.model.impl.PreviewWebModel
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreviewWebPresenter(view: PreviewWebContract.View) : BasePresenter<PreviewWebContract.Model, PreviewWebContract.View>(view) {
    //diy lesson id
    var diyLessonId: String? = null

    //online course Id
    var courseId: String? = null

    //教师详情上传的参数
    var mKey: String? = ""
    var mClassId: String? = ""

    //学生端上报课前预习状态的参数
    var key: String? = null
    /**
     * Taken from the details reply and sent by loadWebFinished; stays null until prepareData
     * succeeds.
     */
    private var lessonPreviewId: String? = null
    /**
     * Holds the server's lessonPreviewStatus and is set to "2" locally once a report succeeds.
     */
    private var mStatus: String? = ""

    fun prepareData() {
        mRootView?.startReq()
        mModel?.reqDetails(courseId, diyLessonId, mClassId, key, object : LCStringCallback() {
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                LogUtils.e("reqDataFromServer error $response , $code , $message")
                // On error, the failed request is logged with key and classId added to the online
                // log parameters.
                val reportParams = ReportUtil.onlineLogP()
                reportParams["key"] = key
                reportParams["classId"] = mClassId
                logHttpE(tag, mUrl, reportParams.toJSONString(), mResponse, code.toString(), message)
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
                LogUtils.d("reqDataFromServer success $response , $code , $message")
                presenterScope.launch {
                    try {
                        // The id and status are written here, before the URL is returned.
                        // Malformed JSON or a missing data object throws and ends in reqFailed.
                        val url = withContext(Dispatchers.Default) {
                            val data = JSON.parseObject(message).getJSONObject("data")
                            lessonPreviewId = data.getString("lessonPreviewId")
                            mStatus = data.getString("lessonPreviewStatus")
                            data.getString("url")
                        }
                        // A null or empty url is treated like a parse failure.
                        if (!url.isNullOrEmpty()) mRootView?.reqSuccess(url)
                        else mRootView?.reqFailed()
                    } catch (e: Exception) {
                        mRootView?.reqFailed()
                    }
                }
            }
        })
    }

    /**
     * 学生端上报课前预习状态为完成
     */
    fun loadWebFinished() {
        if (!mKey.isNullOrEmpty()) return   //教师或其他角色的课件详情，不用上报状态
        if (mStatus == "2") return   //已经是完成的状态了，不用再上报
        mModel?.modStatus(lessonPreviewId, object : LCStringCallback() {
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                LogUtils.e("modStatus error $response , $code , $message")
                //失败时不重新上报
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
                LogUtils.d("modStatus success $response , $code , $message")
                // Later calls then return early at the status check.
                mStatus = "2"
            }
        })
    }

    init {
        mModel = PreviewWebModel()
    }
}
