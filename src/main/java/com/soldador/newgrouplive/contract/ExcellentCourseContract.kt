/*
 * Declares the presenter, model and view contract for an excellent-course screen, each extending
 * the common live contract so the course card flow is inherited. Most presenter requests have a
 * model counterpart that takes an OnServerCallback, so results arrive asynchronously and reach the
 * view through methods such as showCourseEvaluation or the save success and error hooks. The view
 * also receives playback media for main and sub videos, a diamond count and signal messages for
 * red packets and votes.
 */
package com.soldador.newgrouplive.contract

import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.TeacherTagEntity
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.callerex.gsl.manager.signal.GslSignalMessage

import org.json.JSONException

interface ExcellentCourseContract {

    interface IExcellentCoursePresenter : CommonLiveBaseConstract.CommonPresenter {
        fun onCheckHasFinishClassDialog()
        fun onDestroy()
        fun requestEvaluationPop()
        @Throws(JSONException::class)
        fun requestFinishClassRules()
        fun requestTeacherTagList()
        /**
         * Takes the two teachers as separate nullable entities, while the model's
         * requestSaveEvaluation takes a list of EvaluationEntity.
         */
        fun saveEvaluation(mainTeacher: EvaluationEntity?, tutorTeacher: EvaluationEntity?)
    }

    interface IModel : CommonLiveBaseConstract.IModel {
        /**
         * Unlike the other model calls, it returns a MessageEntity directly rather than reporting
         * through a callback, and the view's sendChatMessage takes that same type.
         */
        fun sendChatMessage(message: GslImTextMessage): MessageEntity
        fun requestTeacherCommentTagList(callback: OnServerCallback)
        fun requestIsPopEvaluation(callback: OnServerCallback)
        @Throws(JSONException::class)
        fun requestFinishClassRules(callback: OnServerCallback)
        fun requestSaveEvaluation(evaluationList: List<EvaluationEntity>, callback: OnServerCallback)

    }
    interface IView : CommonLiveBaseConstract.IView {

        fun setVideoCoverStatus(beginNow :Boolean)
        fun setChatRoleStatus(showAllMsg: Boolean)
        fun sendChatMessage(data: MessageEntity)
        fun showToast(str: String?)
        /**
         * 添加钻石数量
         */
        fun addDiamondNum(coinsCount: Int)
        /**
         * 添加互动主视频
         */
        fun addMainVideo(media: IGslPlaybackMedia, startPos:Long)
        /**
         * 添加部分页面视频
         */
        fun addSubVideo(media: IGslPlaybackMedia)
        /**
         * 展示评价列表
         */
        fun showCourseEvaluation(evaluationTags: TeacherTagEntity)

        /**
         * 保存评价失败
         */
        fun onSaveEvaluationError()
        /**
         * 保存评价成功
         */
        fun onSaveEvaluationSuccess()

        fun lecturerExercise()

        /**
         * 处理红包信令
         * @param message
         */
        fun handleRegPkg(message: GslSignalMessage<InteractionSignalMsg>)

        fun handleVote(message: GslSignalMessage<InteractionSignalMsg>)
    }
}
