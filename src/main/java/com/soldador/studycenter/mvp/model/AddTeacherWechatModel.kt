/*
 * Requests the teacher-WeChat data for one course on behalf of the current student and passes the
 * result to an optional callback. The method puts the student id and course id into a parameter
 * map and starts a request through GSRequest with a JSON-converting callback. That callback sends
 * a non-null parsed body to onOK. A missing body and a transport error both go to onError.
 */
package com.soldador.studycenter.mvp.model

import com.soldador.axxolcomm.mvp.model.BaseModel
import com.soldador.studycenter.StudyCenterApi
import com.soldador.studycenter.base.callback.ConverterJsonCallback
import com.soldador.studycenter.base.callback.OnServerCallback
import com.soldador.studycenter.data.AddTeacherWechatEntity
import com.soldador.studycenter.data.HttpResponseParse
import com.soldador.studycenter.mvp.contract.AddTeacherWechatConstract
import com.solvadex.net.GSRequest
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response

class AddTeacherWechatModel :BaseModel(), AddTeacherWechatConstract.IModel {

    /**
     * When callback is null, the response is still fetched but nothing receives it.
     */
    override fun loadAddTeacherWechat(courseId:String,callback: OnServerCallback<AddTeacherWechatEntity>?) {
        val paramsMap = hashMapOf<String, String>()
        // The student id is read from the global constants each time the method is called.
        paramsMap["axgStudentId"] = STBaseConstants.userId
        paramsMap["courseId"] = courseId
        GSRequest.startRequest(
            StudyCenterApi.add_teacher_wechat, 2, paramsMap,"addTeacherWechat",object : ConverterJsonCallback<AddTeacherWechatEntity>() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: HttpResponseParse<AddTeacherWechatEntity>) {
                    // A response that parses without a body counts as an error, and its failMsg,
                    // or an empty string, is passed on.
                    if (result.body != null) {
                        result.body?.let { callback?.onOK(it) }
                    } else {
                        callback?.onError(code, result.failMsg ?: "")
                    }
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    // A null message becomes an empty string, so onError never receives null.
                    callback?.onError(code, message ?: "")
                }

            })
    }
}
