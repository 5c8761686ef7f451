/*
 * Declares the contract for uploading homework pictures: the presenter gets a token for local
 * paths, submits uploaded paths with a homework entity and builds report data. The view's upload,
 * loading and closing hooks have empty default bodies, so implementers may skip them.
 */
package com.soldador.newgrouplive.contract

import com.soldador.newgrouplive.base.inter.IBaseLiveView
import com.soldador.newgrouplive.mvp.model.IBaseModel
import com.soldador.newgrouplive.mvp.presenter.IPresenter
import com.soldador.newgrouplive.service.entity.HomeworkEntity

interface IPreviewContract {
    interface IPreviewPresenter : IPresenter {
        fun getToken(mPaths: java.util.ArrayList<String>)
        fun submitPic(tempUpload: java.util.ArrayList<String>, homeworkEntity: HomeworkEntity)
        fun getReportPageData(homeworkEntity: HomeworkEntity?, questId: String,cameraType:String?=null): HashMap<String, String>
        fun getReportClickData(homeworkEntity: HomeworkEntity?, questId: String,cameraType:String? = null): String
    }

    interface IModel : IBaseModel {

    }

    interface IView : IBaseLiveView {
        fun showToast(msg: String)
        fun uploadFinished(tempUpload: java.util.ArrayList<String>) {}
        fun isShowSuccessMsg(): Boolean
        fun showUpLoading() {}
        fun cancelUploading() {}
        fun closeActivity() {}
    }
}
