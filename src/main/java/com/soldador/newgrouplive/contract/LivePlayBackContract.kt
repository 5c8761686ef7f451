/*
 * Declares the playback contract on top of the common live contract: the presenter loads question
 * points, receives the main media list and handles voice and interaction detail requests, while
 * the model keeps its own setMainMediaList. The view takes main and sub media, seek bar ticks and
 * question points, reacts to seeking, converts seek progress to a time and returns the current sub
 * media. It also receives chat messages, diamond counts and red packet and vote signals.
 */
package com.soldador.newgrouplive.contract

import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.ui.room.videocontrol.PlaybackSeekBar
import com.soldador.weex.hy.GSHybridCallback
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.callerex.gsl.manager.signal.GslSignalMessage

import org.json.JSONException
import org.json.JSONObject

interface LivePlayBackContract {
    interface ILivePlayBackPresenter : CommonLiveBaseConstract.CommonPresenter {
        fun getQuestionPointList()
        fun isUseNewVersion(): Boolean
        fun setMainMediaList(mediaList: List<IGslPlaybackMedia>)
        fun handleVoice(result: String, voiceUrl: String?, callback: OnServerCallback)
        @Throws(JSONException::class)
        fun reqInteractiveDetail(url: String, param: JSONObject, callback: GSHybridCallback?)
        fun onDestroy()
    }

    interface IModel : CommonLiveBaseConstract.IModel {
        fun setMainMediaList(mediaList: List<IGslPlaybackMedia>)
    }

    interface IView : CommonLiveBaseConstract.IView {
        fun addMainVideo(mediaList: List<IGslPlaybackMedia>)
        fun addSubVideo(media: IGslPlaybackMedia)
        /**
         * Question points arrive as pairs of a String and a Long, and the whole list may be null.
         */
        fun setQuestionPointList(questionList: List<Pair<String,Long>>?)
        fun setTicks(ticks :  List<PlaybackSeekBar.TickData>)
        fun showQuestionPointUI()
        fun hideQuestionPointList()
        fun onSeeking(targetTime: Long)
        /**
         * Returns a Long for a given seek progress, so a caller can ask the view for a position
         * synchronously.
         */
        fun getSeekTimePosition(seekProgress: Long):Long
        /**
         * The return is nullable, so callers must handle the case with no current sub media.
         */
        fun getCurrentSubMedia():IGslPlaybackMedia?
        fun updateDamon(isShow: Int)
        fun seekMessageList(messageList: ArrayList<MessageEntity>?)
        fun onTickCLick(tickData: PlaybackSeekBar.TickData)
        fun showToast(str: String?)
        fun hideAllIntraction()
        fun removeSubVideo(media: IGslPlaybackMedia)
        fun handleDiamondNum(coinsCount: Int)

        fun getTopBarDiamondLocation(isShow: Boolean)
        fun lecturerExercise()

        /**
         * 处理红包信令
         * @param message
         */
        fun handleRegPkg(message: GslSignalMessage<InteractionSignalMsg>)

        fun sendChatMessage(data: MessageEntity)
        fun dispatchInteraction(visible: Boolean)
        fun handleVote(message: GslSignalMessage<InteractionSignalMsg>)
    }
}
