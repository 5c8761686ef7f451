/*
 * Reacts to playback timer events for a replay and feeds the presenter's view and model. When
 * loading finishes, onLoaded picks the main camera streams and hands them to the view. It then
 * turns timed signal messages into seek-bar ticks and course-change entries, reading only the
 * message list that matches the playback version. onMediaAdd and onMediaRemove attach or detach
 * screen-capture streams as the sub video, depending on the room's lesson type. Each of onLoaded,
 * onMediaAdd and onMediaRemove first checks presenter.isViewDestroyed().
 * presenter.mCourseAlterList is shared state that is appended to here and sorted at the end of
 * onLoaded, and the remaining events are ignored.
 */
package com.soldador.newgrouplive.presenter

import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.PlaybackSignalMsgBean
import com.soldador.newgrouplive.ui.room.videocontrol.PlaybackSeekBar
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.manager.playback.GslPlaybackMediaType
import com.callerex.gsl.manager.playback.IGslPlayback
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.callerex.gsl.manager.playback.IGslPlaybackTimerEventHandler
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import java.util.Collections
import org.json.JSONObject

class PlaybackTimerHandler(
    private val mPlayBack: IGslPlayback,
    private val presenter: NewGroupPlayBackActPresenter,
    private val playBackId: String?
) : IGslPlaybackTimerEventHandler {

    override fun onEnd() {}

    override fun onError(e: GslException) {
        // Errors are only reported to the log; the view and the presenter lists are left
        // unchanged.
        ReportLog.error(presenter.TAG, "IGslPlaybackTimerEventHandler onError ${e.code}")
    }


    override fun onInitialized() {
        ReportLog.log(presenter.TAG, "IGslPlaybackTimerEventHandler onInitialized")
    }

    override fun onLoaded() {
        // Bail out once the view is gone, so nothing below touches a destroyed view or fills the
        // presenter's course list.
        if (presenter.isViewDestroyed()) {
            return
        }
        with(ReportLog) {
            event(
                presenter.TAG,
                el_info,
                el_info,
                "PlayBack",
                mutableMapOf<String, String?>(key_extra_value to "onLoaded")
            )
        }
        // Main video candidates are camera streams from one role: the assistant for a small-stove
        // lesson, otherwise the teacher. They are ordered by startTime for V1 playback and by
        // relativeStartTime otherwise, so relative starts of 300 and 0 come out as 0, 300.
        val mainMedias = mPlayBack.medias.asSequence()
            .filter {
                if (RoomModel.getInstance().isSmallStoveLesson) {
                    it.mediaType === GslPlaybackMediaType.VIDEO_CAMERA && it.userRole === GslRole.ASSISTANT
                } else {
                    it.mediaType === GslPlaybackMediaType.VIDEO_CAMERA && it.userRole === GslRole.TEACHER
                }
            }
            .sortedBy {
                if (mPlayBack.playbackVersion == PlaybackVersion.playbackVersion_V1) {
                    it.startTime
                } else {
                    it.relativeStartTime
                }
            }.toList()
        val gslPlaybackMediaSortedLists = ArrayList<IGslPlaybackMedia>()

        // With a playBackId, only the earliest matching stream (the 0 in that example) is passed
        // as the main video, and an empty match passes an empty list. Without one, every matching
        // stream is passed in order.
        if (playBackId != null) {
            if (mainMedias.isNotEmpty()) {
                gslPlaybackMediaSortedLists.add(mainMedias[0])
            }
            NGLog.d("精品课回放 = ${JSON.toJSONString(gslPlaybackMediaSortedLists)}")

            val mView = presenter.view
            mView?.addMainVideo(gslPlaybackMediaSortedLists)
            // firstOrNull logs null instead of throwing when no camera stream matched.
            ReportLog.log(presenter.TAG, "精品课回放 url = ${mainMedias.firstOrNull()?.playUrl}")
        } else {
            NGLog.d("直播课回放 = ${JSON.toJSONString(mainMedias)}")
            val mView = presenter.view
            mView?.addMainVideo(mainMedias)
            ReportLog.log(presenter.TAG, "直播课回放 url = ${mainMedias.firstOrNull()?.playUrl}")
        }

        // Ticks for the seek bar, filled by whichever version branch runs below and handed to the
        // view at the end.
        val tmpList = ArrayList<PlaybackSeekBar.TickData>()

        // order the signal messages by time before building the ticks
        Collections.sort(mPlayBack.messages) { o1, o2 -> compareValues(o1.receiveTime, o2.receiveTime) }
        // V2 messages are ordered by relativeTime, the same time their ticks are built from below.
        Collections.sort(mPlayBack.getPlaybackMessage()) { o1, o2 -> compareValues(o1.relativeTime, o2.relativeTime) }
        // Only one source is read: V2 playback uses getPlaybackMessage() with relativeTime, and
        // any other version uses messages with receiveTime.
        if (mPlayBack.playbackVersion == PlaybackVersion.playbackVersion_V2) {
            ReportLog.log(presenter.TAG, "回放打点 v2")
            mPlayBack.getPlaybackMessage()
                .forEach { v2Message ->
                    try {
                        val message = v2Message.content
                        if (message != null) {
                            // A body that is not valid JSON throws here and lands in the catch, so
                            // only that message is lost.
                            val messageJSONObject = JSONObject(message.body)
                            //包含 检测类型的
                            if (messageJSONObject.has("code")) {
                                val code = messageJSONObject["code"]
                                // A message is skipped unless its code is an Int and
                                // presenter.checkTopicType accepts it; a code sent as the JSON
                                // string "5" is a String, not an Int, and is dropped.
                                if (code !is Int || !presenter.checkTopicType(
                                        messageJSONObject,
                                        code
                                    )
                                ) {
                                    return@forEach
                                }
                                val data =
                                    PlaybackSignalMsgBean(
                                        messageJSONObject.getInt("code"),
                                        v2Message.relativeTime
                                    )
                                // Tick position comes from getTimeProgressV2 against the
                                // presenter's main media list, alongside the message's relative
                                // time.
                                val tickData = PlaybackSeekBar.TickData(
                                    data.receiveTime,
                                    data.getTimeProgressV2(presenter.model.mainMediaList),
                                    -1,
                                    data.code
                                )
                                // signal_msg_code_start_vote, RED_ENVELOPE_START and
                                // LECTURER_EXERCISE_SEND become seek-bar ticks only.
                                // START_PUSH_COURSE becomes both a tick and a course-change entry,
                                // and STOP_PUSH_COURSE becomes only a course-change entry. Both
                                // are skipped entirely when isBeixiao() is true, and other codes
                                // are ignored.
                                when (data.code) {
                                    NewGroupLiveConstant.signal_msg_code_start_vote ->
                                        tmpList.add(tickData)
                                    NewGroupLiveConstant.RED_ENVELOPE_START ->
                                        tmpList.add(tickData)
                                    NewGroupLiveConstant.LECTURER_EXERCISE_SEND ->
                                        tmpList.add(tickData)
                                    NewGroupLiveConstant.START_PUSH_COURSE -> {
                                        if (UtilsInitializer.isBeixiao()) {
                                            return@forEach
                                        }
                                        tmpList.add(tickData)
                                        presenter.mCourseAlterList.add(tickData)
                                    }

                                    NewGroupLiveConstant.STOP_PUSH_COURSE -> {
                                        if (UtilsInitializer.isBeixiao()) {
                                            return@forEach
                                        }
                                        presenter.mCourseAlterList.add(tickData)
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure affects only the current message; the forEach continues with
                        // the next one.
                        ReportLog.error(presenter.TAG, "playback.messages data has error")
                        e.printStackTrace()
                        NGLog.e(Unit)
                    }
                }
        } else {
            ReportLog.log(presenter.TAG, "回放打点 v1")
            // Same filtering as the V2 branch, but it reads body and receiveTime from messages
            // directly, with no null content check.
            mPlayBack.messages.forEach { message ->
                try {
                    val messageJSONObject = JSONObject(message.body)
                    //包含 检测类型的
                    if (messageJSONObject.has("code")) {
                        val code = messageJSONObject["code"]
                        //是否有检测类型的数据
                        if (code !is Int || !presenter.checkTopicType(messageJSONObject, code)) {
                            return@forEach
                        }
                        val data = PlaybackSignalMsgBean(
                            messageJSONObject.getInt("code"),
                            message.receiveTime
                        )
                        // V1 progress is computed from the receive time against the main media
                        // list, while the tick's time value comes from data.v1RelativeStartTime.
                        val timeProgressV1 = data.getTimeProgressV1(presenter.model.mainMediaList)
                        val tickData = PlaybackSeekBar.TickData(
                            data.v1RelativeStartTime,
                            timeProgressV1,
                            -1,
                            data.code
                        )
                        // Same code routing as the V2 branch, including the isBeixiao() skip for
                        // both course codes.
                        when (data.code) {
                            NewGroupLiveConstant.signal_msg_code_start_vote ->
                                tmpList.add(tickData)
                            NewGroupLiveConstant.RED_ENVELOPE_START ->
                                tmpList.add(tickData)
                            NewGroupLiveConstant.LECTURER_EXERCISE_SEND ->
                                tmpList.add(tickData)
                            NewGroupLiveConstant.START_PUSH_COURSE -> {
                                if (UtilsInitializer.isBeixiao()) {
                                    return@forEach
                                }
                                tmpList.add(tickData)
                                presenter.mCourseAlterList.add(tickData)
                            }
                            NewGroupLiveConstant.STOP_PUSH_COURSE -> {
                                if (UtilsInitializer.isBeixiao()) {
                                    return@forEach
                                }
                                presenter.mCourseAlterList.add(tickData)
                            }

                            else -> {
                            }
                        }
                    }
                } catch (e: Exception) {
                    ReportLog.error(presenter.TAG, "playback.messages data has error")
                    e.printStackTrace()
                    NGLog.e(Unit)
                }
            }
        }

        // Start and stop entries are appended per message, so the list is sorted by keyTime to put
        // course changes in time order; a list of zero or one entries is left as is.
        presenter.mCourseAlterList
            .takeIf { it.size > 1 }
            ?.sortBy { it.keyTime }
        // Ticks reach the view in the order the messages were sorted above.
        presenter.view?.setTicks(tmpList)
    }


    /**
     * 媒体流添加
     */
    override fun onMediaAdd(media: IGslPlaybackMedia) {
        // Same guard as in onLoaded, so no sub video is added to a destroyed view.
        if (presenter.isViewDestroyed()) {
            return
        }

        NGLog.d(presenter.TAG, media)
        // A screen-capture stream becomes the sub video when it is the assistant's in a
        // small-stove lesson, or the teacher's in a siteLive room; camera streams and other roles
        // are ignored. A teacher screen capture in a small-stove lesson still falls through to the
        // siteLive check.
        if (RoomModel.getInstance().isSmallStoveLesson &&
            media.mediaType === GslPlaybackMediaType.VIDEO_SCREEN_CAPTURE && media.userRole === GslRole.ASSISTANT) {
            presenter.view?.addSubVideo(media)
        } else {
            if (RoomModel.getInstance().siteLive &&
                media.mediaType === GslPlaybackMediaType.VIDEO_SCREEN_CAPTURE && media.userRole === GslRole.TEACHER) {
                presenter.view?.addSubVideo(media)
            }
        }
    }

    override fun onMediaRemove(media: IGslPlaybackMedia) {
        if (presenter.isViewDestroyed()) {
            return
        }

        // Removal happens only in siteLive rooms and only when the removed stream equals the
        // currently shown sub media, so an unrelated stream going away leaves the sub video in
        // place.
        if( RoomModel.getInstance().siteLive) {
            if (presenter.view?.getCurrentSubMedia() == media) {
                presenter.view?.removeSubVideo(media)
            }
        }
    }

    /**
     * The remaining timer events are accepted and ignored by this handler.
     */
    override fun onPlaybackChanged(
        oldPlayback: IGslPlayback?,
        newPlayback: IGslPlayback
    ) {
    }

    override fun onSceneChanged(data: String) {
    }

    override fun onSeeked() {
    }

    override fun onSeeking() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onSuspend(position: Long) {
    }

    override fun onTimer(relative: Long, absolute: Long) {
    }

    override fun onWaiting() {
    }
}
