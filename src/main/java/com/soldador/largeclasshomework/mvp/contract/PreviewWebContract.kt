/*
 * Declares the preview-page roles. Every member has an empty default body, so an unoverridden
 * reqDetails or modStatus never invokes its callback. The model requests details and changes a
 * status. The view reacts to the request starting, succeeding with a URL, or failing.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView

interface PreviewWebContract {
    interface Model : IModel {
        fun reqDetails(courseId: String?, diyLessonId: String?, classId: String?, key: String?, callback: LCStringCallback) {}

        fun modStatus(lessonPreviewId: String?, callback: LCStringCallback) {}
    }

    interface View : IView {
        fun startReq() {}

        fun reqSuccess(url: String) {}

        fun reqFailed() {}
    }
}
