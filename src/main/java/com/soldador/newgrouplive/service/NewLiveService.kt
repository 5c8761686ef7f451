/*
 * Sends the live-room requests for the student side of group and lecture courses. Most methods
 * start from AxxOlBaseRequestParams().getJson(), add ids read at call time from the RoomModel
 * singleton, and pass the JSON to GSRequest with an endpoint from NewGroupLiveApi, a tag string
 * and a callback object. Results come back asynchronously through those callbacks, never as return
 * values, so RoomModel (roomInfo, roomStatus, course and lesson ids) must be filled in before most
 * calls. In most bodies roomId is the assistant room and parentRoomId the teacher room, and a null
 * value makes org.json drop that key. The state that changes lives in trycount, which limits
 * recite-signature retries, and in RoomModel.tempLikeCount, which getPraiseCount resets to zero.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.OnNewGroupLiveCallback
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.newgrouplive.service.entity.LiveInitEntity
import com.soldador.newgrouplive.service.entity.LiveTimeEntity
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.soldador.newgrouplive.utils.CustomNetUtils
import com.soldador.weex.hy.GSHybridCallback
import com.callerex.gsl.manager.playback.IGslPlayback
import com.solvadex.net.GSRequest
import com.solvadex.utils.upload.Upload
import kotlin.jvm.internal.Ref
import com.brararel.base.STBaseConstants

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every member sits in the companion object, so callers use NewLiveService.method() without an
 * instance, and no state belongs to an instance.
 */
class NewLiveService {
    companion object {
        const val TAG = "NewLiveService"
        /**
         * Retry budget used by tryRequest. It is a plain mutable var in the companion object, so
         * every caller shares the same count. It counts down from 2 and goes back to 2 once it is
         * used up.
         */
        var trycount = 2;
        const val errorMsgTip = "进入直播间失败,请稍后重试"

        /**
         * Picks the init endpoint from RoomModel.courseTypeFlag. Only the exact string "1" goes to
         * liveInit; any other value, null included, goes to lectureInit. Both paths report a
         * LiveInitEntity through the same callback type, so the caller does not need to know which
         * one ran.
         */
        fun requestLiveInfo(callback: OnNewGroupLiveCallback<LiveInitEntity>) {
            if ("1" == RoomModel.getInstance().courseTypeFlag) {
                liveInit(callback)
            } else {
                lectureInit(callback)
            }
        }

        /**
         * Init for live courses. The body takes course, lesson and user fields from RoomModel. Any
         * of them that is still null when this runs is left out of the JSON, so RoomModel must be
         * set before requestLiveInfo is called.
         */
        private fun liveInit(callback: OnNewGroupLiveCallback<LiveInitEntity>) {
            val param = AxxOlBaseRequestParams().getJson()
            param.put("courseId", RoomModel.getInstance().courseId)
            param.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            param.put("userId", RoomModel.getInstance().soldaDorId)
            param.put("userName", RoomModel.getInstance().userName)
            param.put("studentAvatar", RoomModel.getInstance().studentAvatar)
            // The live path always sends appTolVersion "4", while lectureInit sends
            // RoomModel.appTolVersion.
            param.put("appTolVersion", "4")
            ReportLog.log(TAG, "init接口request param = $param")
            // The same param object is sent and also handed to LiveInitCallback, so the callback
            // holds exactly the JSON that was requested.
            GSRequest.startRequest(
                NewGroupLiveApi.newGroupLiveInit, param, "liveInit",
                LiveInitCallback(callback, param)
            )
        }


        /**
         * Init for lecture courses. The lesson is identified by lecturePackageId, lectureId and
         * lectureType instead of courseId and diyLessonId. The request JSON is also passed to
         * LectureInitCallback.
         */
        private fun lectureInit(callback: OnNewGroupLiveCallback<LiveInitEntity>) {
            val param = AxxOlBaseRequestParams().getJson()
            param.put("userId", RoomModel.getInstance().soldaDorId)
            param.put("userName", RoomModel.getInstance().userName)
            param.put("studentAvatar", RoomModel.getInstance().studentAvatar)
            param.put("lecturePackageId", RoomModel.getInstance().lecturePackageId)
            param.put("lectureId", RoomModel.getInstance().lectureId)
            param.put("lectureType", RoomModel.getInstance().lectureType)
            param.put("appTolVersion", RoomModel.getInstance().appTolVersion)
            ReportLog.log(TAG, "精品课接口request param = $param")
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_LECTURE_INIT, param, "lectureInit",
                LectureInitCallback(callback, param)
            )
        }

        /**
         * Requests the live status of the current lesson. The result reaches the caller only
         * through LiveStatusCallback, which wraps the given OnServerCallback.
         */
        fun liveStatus(callback: OnServerCallback) {
            val param = AxxOlBaseRequestParams().getJson()
            param.put("courseId", RoomModel.getInstance().courseId)
            param.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            // The two room ids go through string templates. If roomInfo or a sign DTO is missing,
            // the literal text "null" is sent instead of leaving the key out. The teacherId and
            // assistantId puts below are different: they are dropped when null.
            param.put("assistantRoomId", "${RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId}")
            param.put("teacehrRoomId", "${RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId}")
            param.put(
                "teacherId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId
            )
            param.put(
                "assistantId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
            )
            // gsId is RoomModel.soldaDorId, the same value sent as userId in the init calls.
            param.put("gsId", RoomModel.getInstance().soldaDorId)
            ReportLog.log(TAG, "liveStatus接口request param = $param")
            GSRequest.startRequest(
                NewGroupLiveApi.newGroupLiveStatus, param, "liveStatus",
                LiveStatusCallback(callback)
            )
        }

        /**
         * Saves the current student's combo count and tag from RoomModel.roomStatus through
         * saveLianduiData, keyed by RoomModel.studentId. If roomStatus is null the apply block is
         * skipped and nothing is saved. Inside apply, comboCount and comboTag are read from
         * roomStatus.
         */
        internal fun handleLianduiData() {
            RoomModel.getInstance().roomStatus?.apply {
                val count = comboCount
                val tag = comboTag
                RoomModel.getInstance().saveLianduiData(
                    RoomModel.getInstance().studentId,
                    count,
                    tag
                )
            }
        }

        /**
         * 获取分组信息
         */
        fun getGroupStudent(callback: OnServerCallback) {
            // The body links the lookup to the current course, lesson and student. A null
            // teacherId is left out. The request JSON is also passed to GetGroupStudentCallback.
            val param = AxxOlBaseRequestParams().getJson()
            param.put("courseId", RoomModel.getInstance().courseId)
            param.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            param.put("axgStudentId", RoomModel.getInstance().studentId)
            param.put(
                "teacherId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId
            )
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_GET_GROUP_CLASS_RESULT, param, "getGroupStudent",
                GetGroupStudentCallback(callback, param)
            )
        }

        /**
         * Sends the caller's JSON as it is. Nothing from AxxOlBaseRequestParams or RoomModel is
         * added here, so params must already hold every field the endpoint needs. The same object
         * is also given to CheckReportStudentCallback.
         */
        fun requestCheckReportStudent(params: JSONObject, callback: OnServerCallback) {
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_GROUP_CHECK_REPORT_STUDENT, params, "checkReportStudent",
                CheckReportStudentCallback(callback, params)
            )
        }

        /**
         * Overload for a list of group-class students. Each entry's comboCount and comboTag are
         * saved under that entry's own axgStudentId. An entry with a null or empty id is logged
         * and skipped, so one bad row does not stop the rest. An empty list saves nothing.
         */
        internal fun handleLianduiData(studentList: MutableList<SmallGroupLessonEntity>) {
            NGLog.d("LianDui_", "getGroupStudent, 小组课状态恢复")
            for (item in studentList) {
                val studentId = item.axgStudentId
                if (studentId == null || studentId.isEmpty()) {
                    NGLog.w("LianDui_", "小组课状态恢复 studentId==null")
                    continue
                }
                RoomModel.getInstance().saveLianduiData(
                    item.axgStudentId,
                    item.comboCount,
                    item.comboTag
                )
            }
        }

        /**
         * Fetches the praise list. It uses RoomModel.logId and classId, so these must be set
         * before the call or they are missing from the body.
         */
        fun getPraiseData(callback: OnServerCallback) {
            val param = AxxOlBaseRequestParams().getJson()
            param.put("logId", RoomModel.getInstance().logId)
            param.put("classId", RoomModel.getInstance().classId)
            param.put("axgStudentId", RoomModel.getInstance().studentId)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_GET_PRAISE_RESULT, param, "getPraiseList",
                GetPraiseDataCallback(callback)
            )
        }

        /**
         * Reports liked taps in batches. The count in RoomModel.tempLikeCount is copied into the
         * body and set to zero before the request starts, without waiting for the response. For
         * example, with 7 pending likes, 7 is sent and later taps count up again from 0 for the
         * next call.
         */
        fun getPraiseCount(callback: OnServerCallback) {
            val param = AxxOlBaseRequestParams().getJson()
            param.put("logId", RoomModel.getInstance().logId)
            param.put("classId", RoomModel.getInstance().classId)
            param.put("count", RoomModel.getInstance().tempLikeCount)
            RoomModel.getInstance().tempLikeCount = 0
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_GET_PRAISE_COUNT, param, "getPraiseCount",
                GetPraiseCountCallback(callback)
            )
        }

        /**
         * A null roomInfo is only logged as an error. The request is still sent, and assistantId,
         * parentRoomId and roomId are then left out of the JSON.
         */
        fun getPraiseStatus(callback: OnServerCallback) {
            if (RoomModel.getInstance()?.roomInfo == null) {
                ReportLog.error(TAG, "roomInfo == null")
            }
            val param = AxxOlBaseRequestParams().getJson()
            param.put("courseId", RoomModel.getInstance().courseId)
            param.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            param.put(
                "assistantId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
            )
            param.put(
                "parentRoomId",
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
            )
            param.put(
                "roomId",
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
            )
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_GET_PRAISE_STATUS, param, "getPraiseStatus",
                GetPraiseStatusCallback(callback)
            )
        }

        /**
         * The body holds only the base request fields. voiceUrl is not sent; it is kept in
         * HandleVoiceCallback for use when the response arrives.
         */
        fun handleVoice(callback: OnServerCallback, voiceUrl: String?) {
            val param = AxxOlBaseRequestParams().getJson()
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_UPDATE_EVELUATE_RECORD, param, "handleVoice",
                HandleVoiceCallback(callback, voiceUrl)
            )
        }

        /**
         * Uploads the voice at voiceUrl with the given token. Each call first resets the upload
         * timeout and retry settings through CustomNetUtils, then gives the listener a new
         * BooleanRef, so no two uploads share a flag.
         */
        fun updateVoice(updateToken: String, callback: OnServerCallback, voiceUrl: String?) {
            CustomNetUtils.resetUpdateOutTimeAndRetry(0, 5000)
            Upload.upload(
                0,
                updateToken,
                voiceUrl,
                false,
                false,
                UpdateVoiceUploadListener(Ref.BooleanRef(), callback))
        }

        /**
         * The student id here is STBaseConstants.userId, not RoomModel.studentId. It is merged in
         * through getJson(map) rather than put on the JSON afterwards. This startRequest overload
         * takes a number and no tag.
         */
        fun requestReciteSignature() {
            val params = HashMap<String, String>()
            params["axgStudentId"] = STBaseConstants.userId
            val param = AxxOlBaseRequestParams().getJson(params)
            GSRequest.startRequest(
                NewGroupLiveApi.RECITESIGNATURE,
                2,
                param,
                ReciteSignatureCallback()
            )
        }

        /**
         * Limited retry around requestReciteSignature. Starting from trycount 2: the first call
         * lowers it to 1 and sends again, the second lowers it to 0 and sends again, and the third
         * finds 0, resets it to 2 and sends nothing. So each cycle gives at most two extra
         * requests, and the budget refills only after it is used up.
         */
        internal fun tryRequest() {
            if (trycount > 0) {
                trycount--
                requestReciteSignature()
            } else {
                trycount = 2
            }
        }


        /**
         * Sends to a URL the caller chooses. The caller's param is merged into the base JSON
         * through getJson(param), and the URL is also given to the callback so it knows which
         * request answered.
         */
        @Throws(JSONException::class)
        fun reqInteractiveDetail(url: String, param: JSONObject, callback: OnServerCallback) {
            val requestParam = AxxOlBaseRequestParams().getJson(param)
            GSRequest.startRequest(
                url, requestParam, "reqInteractiveDetail",
                ReqInteractiveDetailCallback(callback, url)
            )
        }

        /**
         * 获取PK最终结果（团成绩）
         */
        fun reqPKFinalResult(callback: OnServerCallback) {
            // Team PK result. groupCode comes from RoomModel.groupPkEntity and is left out while
            // no PK entity is stored. Here roomId is the teacher room, not the assistant room.
            val params = AxxOlBaseRequestParams().getJson()
            params.put("classId", RoomModel.getInstance().classId)
            params.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            params.put("courseId", RoomModel.getInstance().courseId)
            params.put("groupCode", RoomModel.getInstance().groupPkEntity?.groupCode)
            params.put("roomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
            params.put("axgStudentId", RoomModel.getInstance().studentId)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_PK_RESULT, params, "getGroupStudent",
                ReqPKFinalResultCallback(callback)
            )
        }

        /**
         * 获取PK个人结果（个人成绩）
         */
        @Throws(JSONException::class)
        fun reqPKSingleResult(
            interactLogId: String?,
            callback: OnServerCallback,
        ) {
            // Result for one student's PK. interactLogId may be null, and like the other nullable
            // values it is then left out of the body.
            val params = AxxOlBaseRequestParams().getJson()
            params.put("classId", RoomModel.getInstance().classId)
            params.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            params.put("axgStudentId", RoomModel.getInstance().studentId)
            params.put("interactLogId", interactLogId)
            params.put("groupCode", RoomModel.getInstance().groupPkEntity?.groupCode)
            params.put("roomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
            params.put("courseId", RoomModel.getInstance().courseId)
            params.put("axgStudentId", RoomModel.getInstance().studentId)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_PK_SINGLE_RESULT, params, "reqPKSingleResult",
                ReqPKSingleResultCallback(callback)
            )
        }

        /**
         * Raise hand for linking the microphone in group courses. linkmicLogId comes from
         * RoomModel.linkMicStatusEntity, so it is left out until a link-mic status has been
         * stored.
         */
        fun raiseHand(callback: OnServerCallback) {
            val params = AxxOlBaseRequestParams().getJson()
            params.put("courseId", RoomModel.getInstance().courseId)
            params.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            params.put(
                "linkmicLogId",
                RoomModel.getInstance().linkMicStatusEntity?.linkMicLogId
            )
            params.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
            params.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
            params.put("axgStudentId", RoomModel.getInstance().studentId)
            params.put(
                "assistantId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
            )
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_LIAN_MAI_RAISE_HAND, params, "raiseHand",
                RaiseHandCallback(callback)
            )
        }

        /**
         * 取消举手
         */
        fun cancelRaiseHand(callback: OnServerCallback) {
            // Builds the same body as raiseHand, field for field; only the endpoint, tag and
            // callback differ. A change to one body usually needs the same change in the other.
            val params = AxxOlBaseRequestParams().getJson()
            params.put("courseId", RoomModel.getInstance().courseId)
            params.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            params.put("linkmicLogId", RoomModel.getInstance().linkMicStatusEntity?.linkMicLogId)
            params.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
            params.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
            params.put("axgStudentId", RoomModel.getInstance().studentId)
            params.put(
                "assistantId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
            )
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_LIAN_MAI_CANCEL_RAISE_HAND, params, "cancel_raise_hand",
                CancelRaiseHandCallback(callback)
            )
        }

        /**
         * Fetches combo data for the student id passed in, which need not be the current student.
         * sourceType is only logged and is not sent.
         */
        fun getComboData(sourceType:Int, axgStudentId: String?, callback: OnServerCallback) {
            ReportLog.log("LianDui_", "req getComboData() sourceType=  "+sourceType)

            val params = AxxOlBaseRequestParams().getJson()

            params.put("courseId", RoomModel.getInstance().courseId)
            params.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            params.put(
                "parentRoomId",
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
            )
            params.put(
                "roomId",
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
            )
            params.put(
                "teacherId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId
            )
            params.put("axgStudentId", axgStudentId)
            params.put(
                "logId",
                RoomModel.getInstance().roomStatus?.teachingExerciseLogId
            )
            params.put("classId", RoomModel.getInstance().classId)
            // groupCode is added only for small-group classes. For other classes the key is absent
            // even when subGroupId is set.
            if (RoomModel.getInstance().isSmallGroupClass) {
                params.put(
                    "groupCode",
                    RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId
                )
            }
            // courseType sends the same flag that requestLiveInfo uses to choose between live and
            // lecture init.
            params.put("courseType", RoomModel.getInstance().courseTypeFlag)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_LIAN_DUI, params, "getComboData",
                ComboDataCallback(callback)
            )
        }

        /**
         * List of question points for a playback. startTime and endTime come from the given
         * playback and are left out when it is null. Unlike most calls, the student goes out as
         * studentId and the lesson as lessonId.
         */
        fun getQuestionPointList(playback: IGslPlayback?, callback: OnServerCallback) {
            val params = AxxOlBaseRequestParams().getJson()
            params.put("courseId", RoomModel.getInstance().courseId)
            params.put("lessonId", RoomModel.getInstance().lessonId)
            params.put(
                "studentId",
                RoomModel.getInstance().studentId
            )
            params.put("startTime", playback?.startTime)
            params.put("endTime", playback?.endTime)
            params.put(
                "parentRoomId",
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
            )
            ReportLog.log(TAG, "获取疑问点接口参数 = $params")
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_GET_QUESTION_POINT_LIST, params, "NEW_LIVE_GET_QUESTION_POINT_LIST",
                GetQuestionPointListCallback(callback)
            )
        }

        /**
         * Submits a marked question point: the snapshot image URL, plus mGslServerTime as
         * markerTimePoint, together with the room, class, lesson and teacher ids from RoomModel.
         */
        fun submitSnapshotResult(
            mGslServerTime: Long,
            mSnapshotUrl: String,
            callback: OnServerCallback
        ) {
            val params = AxxOlBaseRequestParams().getJson()
            params.put(
                "roomId",
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
            )
            params.put(
                "parentRoomId",
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
            )
            params.put(
                "courseId",
                RoomModel.getInstance().courseId
            )
            params.put("classId", RoomModel.getInstance().classId)
            params.put("lessonId", RoomModel.getInstance().lessonId)
            params.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            params.put(
                "teacherId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId
            )
            params.put("studentId", RoomModel.getInstance().studentId)
            params.put("imageUrl", mSnapshotUrl)
            params.put("markerTimePoint", mGslServerTime)
            params.put("courseType", RoomModel.getInstance().courseTypeFlag)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_SUBMIT_MARK_QUESTION_POINT, params, "submitSnapshotResult",
                SubmitSnapshotResultCallback(callback)
            )
        }

        /**
         * Sends the same empty base request to the same endpoint, with the same tag, as
         * handleVoice. Only the callback differs, and it carries no voice URL.
         */
        fun getUploadToken(callback: OnServerCallback) {
            val param = AxxOlBaseRequestParams().getJson()
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_UPDATE_EVELUATE_RECORD, param, "handleVoice",
                GetUploadTokenCallback(callback)
            )
        }

        /**
         * Image version of updateVoice. It does the same timeout reset and creates a new
         * BooleanRef, but this Upload.upload overload takes the base64 string and a file name
         * where updateVoice passes voiceUrl and a second false flag.
         */
        fun uploadBase64ImageToCloud(
            token: String,
            bitmapToBase64: String?,
            name: String,
            callback: OnServerCallback
        ) {
            CustomNetUtils.resetUpdateOutTimeAndRetry(0, 5000)
            Upload.upload(
                0,
                token,
                bitmapToBase64,
                name,
                false,
                UploadBase64ImageUploadListener(Ref.BooleanRef(), callback))
        }

        /**
         * Reports that the student entered a room. On the first report (isFirst true), switchRoom
         * is copied from roomStatus.switchRoom and is left out if roomStatus is null. Later
         * reports work it out from the current mode: "1" for TEACHER_LIVING and "2" for any other
         * mode. The body goes to ReportStudentEnterRoomCallback; the caller passes no callback.
         */
        fun reportStudentEnterRoom(isFirst: Boolean = false) {
            val params = AxxOlBaseRequestParams().getJson()
            params.put(
                "parentRoomId",
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
            )
            params.put(
                "roomId",
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
            )
            params.put(
                "courseId",
                RoomModel.getInstance().courseId
            )
            params.put(
                "diyLessonId",
                RoomModel.getInstance().diyLessonId
            )
            params.put(
                "teacherId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId
            )
            params.put(
                "assistantId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
            )
            params.put("gsId", RoomModel.getInstance().soldaDorId)
            params.put("axgStudentId", RoomModel.getInstance().studentId)
            var switchRoom = if(isFirst) {
                RoomModel.getInstance().roomStatus?.switchRoom
            } else {
                if (RoomModel.getInstance().getLiveStatusMode() == LiveStatusMode.TEACHER_LIVING) "1" else "2"
            }
            params.put("switchRoom", switchRoom)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_STUDENT_ENTER_ROOM, params, "studentEnterRoom",
                ReportStudentEnterRoomCallback(params)
            )
        }

        /**
         * Loads the detail of a dialog topic. Unlike getComboData, groupCode is sent whenever
         * subGroupId is set, whatever isSmallGroupClass says.
         */
        fun fetchEnglishDialogDetail(
            callback: OnServerCallback
        ) {
            val param = AxxOlBaseRequestParams().getJson()
            param.put(
                "topicId",
                RoomModel.getInstance().roomStatus?.exerciseId
            )
            param.put(
                "source",
                RoomModel.getInstance().roomStatus?.source
            )
            param.put(
                "courseId",
                RoomModel.getInstance().courseId
            )
            param.put(
                "diyLessonId",
                RoomModel.getInstance().diyLessonId
            )
            param.put("classId", RoomModel.getInstance().classId)
            param.put(
                "groupCode",
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId
            )
            param.put("axgStudentId", RoomModel.getInstance().studentId)
            param.put(
                "logId",
                RoomModel.getInstance().roomStatus?.teachingExerciseLogId
            )
            param.put(
                "parentRoomId",
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
            )
            param.put(
                "roomId",
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
            )
            // playType is 2 while a playback is shown and 1 in a live class.
            param.put("playType", if (RoomModel.getInstance().isShowPlayback) 2 else 1)
            param.put("studentName", RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userName)
            param.put(
                "studentAvatar",
                RoomModel.getInstance().studentAvatar
            )
            param.put("courseType", RoomModel.getInstance().courseTypeFlag)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_INTERACT_TOPIC_DETAIL, param, "fetchEnglishDialogDetail",
                FetchEnglishDialogDetailCallback(callback)
            )
        }

        /**
         * Asks the server to align the live time. The body is a plain map, not built from
         * AxxOlBaseRequestParams, and goes through startPostRequest. The lesson start and end
         * times pass through string templates, so a missing value is sent as the text "null".
         */
        fun alignLiveTime(
            callback: OnNewGroupLiveCallback<LiveTimeEntity>
        ) {
            val params = mutableMapOf<String, Any?>().apply {
                put("courseId", RoomModel.getInstance().courseId)
                put("diyLessonId", RoomModel.getInstance().diyLessonId)
                put(
                    "lessonStartTime",
                    "${RoomModel.getInstance().roomInfo?.courseLessonDto?.lessonStartTime}"
                )
                put(
                    "lessonEndTime",
                    "${RoomModel.getInstance().roomInfo?.courseLessonDto?.lessonEndTime}"
                )
                put("userId", RoomModel.getInstance().soldaDorId)
                put("axgStudentId", RoomModel.getInstance().studentId)
            }
            GSRequest.startPostRequest(
                NewGroupLiveApi.NEW_LIVE_ALIGN_SERVER_TIME,
                2,
                params,
                "alignLiveTime",
                AlignLiveTimeCallback(callback)
            )
        }

        /**
         * Shortcut for the non-dialog case. It passes topicType 1, so the talk-end, settlement and
         * sentence fields are left out of the request.
         */
        fun getAiScoreAndDiamond(
            totalData: String?,
            callback: OnServerCallback
        ) {
            getAiScoreOrSettlement(totalData, callback = callback, topicType = 1)
        }

        /**
         * Submits an answer for AI scoring or, in the dialog flow, for settlement. callback and
         * topicType come after parameters with defaults, so callers must name them unless they
         * pass every earlier argument.
         */
        fun getAiScoreOrSettlement(
            result: String?,
            talkEnd: Boolean? = true,
            settlement: Boolean? = false,
            sentenceId: String? = null,
            callback: OnServerCallback,
            topicType: Int?
        ) {
            val param = AxxOlBaseRequestParams().getJson()
            param.put("answer", result)
            param.put(
                "source",
                RoomModel.getInstance().roomStatus?.source
            )
            param.put("classId", RoomModel.getInstance().classId)
            param.put(
                "className",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.name
            )
            param.put("courseId", RoomModel.getInstance().courseId)
            param.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            param.put(
                "roomId",
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
            )
            param.put("axgStudentId", RoomModel.getInstance().studentId)
            param.put(
                "logId",
                RoomModel.getInstance().roomStatus?.teachingExerciseLogId
            )
            param.put(
                "questionId",
                RoomModel.getInstance().roomStatus?.exerciseId
            )
            param.put("studentName", RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userName)
            param.put(
                "teacherId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId
            )
            param.put(
                "teacherName",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherName
            )
            param.put(
                "tutorName",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantName
            )
            param.put(
                "tutorId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
            )
            param.put("playType", if (RoomModel.getInstance().isShowPlayback) 2 else 1)
            // interactType is always "2" for submissions from this method.
            param.put("interactType", "2")
            param.put(
                "userLectureId",
                RoomModel.getInstance()?.roomInfo?.courseLessonDto?.userLectureId
            )
            param.put(
                "parentRoomId",
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
            )
            param.put("gsId", RoomModel.getInstance().soldaDorId)
            if (RoomModel.getInstance().isSmallGroupClass) {
                param.put(
                    "groupCode",
                    RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId
                )
            }
            // Only when topicType is exactly 2 are the talk fields added; null or 1 skips them.
            // For example, topicType 2 with talkEnd false, settlement false and sentenceId null
            // sends isTalkEnd=false and talkSettlement=false, and leaves out sentenceId.
            if (topicType != null && topicType == 2) {
                param.put("isTalkEnd", talkEnd)
                param.put("talkSettlement", settlement)
                param.put("sentenceId", sentenceId)
            }
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_SUBMIT_EVALUATE, param, "getAiScoreOrSettlement",
                AiScoreOrSettlementCallback(
                    callback
                )
            )
        }

        /**
         * 直播过程中
         * 对话题发生错误之后进行退出
         */
        fun englishDialogErrorExit(
            exitType:Int,
            outReason:String?
        ) {
            // Reports that the student left a dialog after an error. The caller gives the exit
            // type and reason; the room and teacher ids come from RoomModel.
            val param = AxxOlBaseRequestParams().getJson()
            param.put("courseId", RoomModel.getInstance().courseId)
            param.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            param.put(
                "roomId",
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
            )
            param.put(
                "parentRoomId",
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
            )
            param.put(
                "teacherId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId
            )
            // teacherType is 2 only in ASSISTANT_LIVING mode and 1 in every other mode.
            // reportStudentEnterRoom tests TEACHER_LIVING instead, so a mode that is neither gives
            // teacherType 1 here but switchRoom "2" there.
            param.put(
                "teacherType",
                if (RoomModel.getInstance()
                        .getLiveStatusMode() == LiveStatusMode.ASSISTANT_LIVING
                ) {
                    2
                } else {
                    1
                }
            )
            param.put(
                "logId",
                RoomModel.getInstance().roomStatus?.teachingExerciseLogId
            )
            param.put("classId", RoomModel.getInstance().classId)
            if (RoomModel.getInstance().isSmallGroupClass) {
                param.put(
                    "groupCode",
                    RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId
                )
            }
            param.put("axgStudentId", RoomModel.getInstance().studentId)
            param.put("outType",exitType)
            param.put("outReason",outReason)
            param.put("courseType", RoomModel.getInstance().courseTypeFlag)
            // The callback receives outReason rather than a callback from the caller, so the
            // caller gets no result back.
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_ENGLISH_DIALOG_ERROR_EXIT, param, "englishDialogErrorExit",
                EnglishDialogErrorExitCallback(outReason)
            )
        }

        /**
         * Like the four methods after it, this sends the caller's JSON unchanged, with no base
         * fields or RoomModel ids added. Only the endpoint, tag and callback type differ between
         * them.
         */
        fun requestLiveInteractionQuestionInfo(
            requestParams: JSONObject,
            callback: OnServerCallback
        ) {
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_STUDENT_RETRY_INTERACTION_QUESTION,
                requestParams,
                "getLastPushLogStatus",
                LiveInteractionQuestionInfoCallback(callback)
            )
        }

        /**
         * The caller builds requestParams for the evaluation popup; the result comes back through
         * EvaluationPopupCallback.
         */
        fun requestEvaluationPopup(
            requestParams: JSONObject,
            callback: OnServerCallback
        ) {
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_EVALUATION_POP,
                requestParams,
                "pop",
                EvaluationPopupCallback(callback)
            )
        }

        /**
         * Fetches the rules for the end-of-class dialog using the caller's params exactly as
         * given.
         */
        fun getFinishClassDialogRule(
            params: JSONObject,
            callback: OnServerCallback
        ) {
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_FINISH_CLASS_RULES,
                params,
                "rules",
                FinishClassDialogRuleCallback(callback)
            )
        }

        /**
         * Uses the tag "query", the same tag as requestSaveEvaluation; the two differ only in
         * endpoint and callback.
         */
        fun getTeacherCommentTagList(
            requestParams: JSONObject,
            callback: OnServerCallback
        ) {
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_TEACHER_TAG_LIST,
                requestParams,
                "query",
                GetTeacherCommentTagListCallback(callback)
            )
        }

        /**
         * Saves an evaluation the caller has already put into requestParams; nothing is added
         * here.
         */
        fun requestSaveEvaluation(
            requestParams: JSONObject,
            callback: OnServerCallback
        ) {
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_SAVE_EVALUATION,
                requestParams,
                "query",
                SaveEvaluationCallback(callback)
            )
        }

        /**
         * Fetches the diamond count. The request JSON is also handed to DiamondsCallback with the
         * caller's callback.
         */
        fun getDiamonds(
            callback: OnServerCallback
        ) {
            val param = AxxOlBaseRequestParams().getJson()
            param.put("roomId", RoomModel.getInstance().courseId)
            param.put("courseId", RoomModel.getInstance().courseId)
            param.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            param.put("axgStudentId", RoomModel.getInstance().studentId)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_GET_DIAMOND_NUM, param, "NEW_LIVE_GET_DIAMOND_NUM",
                DiamondsCallback(callback, param)
            )
        }

        /**
         * Takes no callback from the caller; LiveRefreshTokenCallback handles the whole response.
         */
        @Throws(JSONException::class)
        fun liveRefreshToken() {
            val param = AxxOlBaseRequestParams().getJson()
            param.put("roomId", RoomModel.getInstance().courseId)
            param.put("courseId", RoomModel.getInstance().courseId)
            param.put("axgStudentId", RoomModel.getInstance().studentId)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_GET_DIAMOND_NUM, param, "liveRefreshToken",
                LiveRefreshTokenCallback()
            )
        }

        /**
         * Bridge for hybrid pages. It merges the params the same way as reqInteractiveDetail, but
         * the result goes to a GSHybridCallback, which may be null.
         */
        @Throws(JSONException::class)
        fun channelPostReqeust(url: String, param: JSONObject, callback: GSHybridCallback?) {
            val requestParam = AxxOlBaseRequestParams().getJson(param)
            GSRequest.startRequest(
                url, requestParam, "gsfetch",
                ChannelPostCallback(callback, url)
            )
        }

        /**
         * Raise hand in a lecture course. linkmicLogId comes from lectureLinkMicEntity, not
         * linkMicStatusEntity as in raiseHand. The body also carries lessonId and the student's
         * and assistant's names.
         */
        fun lectureStudentRaiseHand(callback: OnServerCallback) {
            val params = AxxOlBaseRequestParams().getJson()
            params.put("courseId", RoomModel.getInstance().courseId)
            params.put("lessonId", RoomModel.getInstance().lessonId)
            params.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            params.put(
                "linkmicLogId",
                RoomModel.getInstance().lectureLinkMicEntity?.linkMicLogId
            )
            params.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
            params.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
            params.put("axgStudentId", RoomModel.getInstance().studentId)
            params.put("studentName", RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userName)
            params.put("assistantName", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantName)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_LECTURE_RAISE_HAND, params, "lecture_raise_hand",
                LectureStudentRaiseHandCallback(callback)
            )
        }

        /**
         * Cancels a lecture raise hand. It sends the same ids as lectureStudentRaiseHand but
         * leaves out the student and assistant names.
         */
        fun lectureStudentCancelRaiseHand(callback: OnServerCallback) {
            val params = AxxOlBaseRequestParams().getJson()
            params.put("courseId", RoomModel.getInstance().courseId)
            params.put("lessonId", RoomModel.getInstance().lessonId)
            params.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            params.put(
                "linkmicLogId",
                RoomModel.getInstance().lectureLinkMicEntity?.linkMicLogId
            )
            params.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
            params.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
            params.put("axgStudentId", RoomModel.getInstance().studentId)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_LECTURE_CANCEL_HAND, params, "lecture_cancel_hand",
                LectureStudentCancelRaiseHandCallback(callback)
            )
        }

        /**
         * Sends a status report and forgets it: the caller gives only the status string and gets
         * no callback.
         */
        fun reportStudentStatusInfo(status: String) {
            val params = AxxOlBaseRequestParams().getJson()
            params.put("courseId", RoomModel.getInstance().courseId)
            params.put("classId", RoomModel.getInstance().classId)
            params.put("lessonId", RoomModel.getInstance().lessonId)
            params.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            params.put("axgStudentId", RoomModel.getInstance().studentId)
            params.put("status", status)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_STUDENT_STATUS_REPORT, params, "studentStatusReport",
                ReportStudentStatusInfoCallback()
            )
        }

        /**
         * Passes the caller's JSON straight through to request the student's audio.
         */
        fun requestStudentAudio(param: JSONObject, callback: OnServerCallback) {
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_STUDENT_OPEN_AUDIO, param, "requestAudio",
                StudentAudioCallback(callback)
            )
        }

        /**
         * Passes the caller's JSON straight through for audio approval.
         */
        fun requestStudentApprovalAudio(param: JSONObject, callback: OnServerCallback) {
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_STUDENT_APPROVAL_AUDIO, param, "approvalAudio",
                StudentApprovalAudioCallback(callback)
            )
        }

        /**
         * Passes the caller's JSON straight through for the student list.
         */
        fun requestSmallStoveStudentInfo(param: JSONObject, callback: OnServerCallback) {
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_STUDENT_INFO, param, "studentList",
                SmallStoveStudentInfoCallback(callback)
            )
        }

        /**
         * 获取评测结果数据
         */
        fun fetchEvaluateResultData(callback: OnServerCallback) {
            // Builds the same body as fetchEnglishDialogDetail, field for field; only the
            // endpoint, tag and callback differ. A change to one body usually belongs in both.
            val param = AxxOlBaseRequestParams().getJson()
            param.put(
                "topicId",
                RoomModel.getInstance().roomStatus?.exerciseId
            )
            param.put(
                "source",
                RoomModel.getInstance().roomStatus?.source
            )
            param.put(
                "courseId",
                RoomModel.getInstance().courseId
            )
            param.put(
                "diyLessonId",
                RoomModel.getInstance().diyLessonId
            )
            param.put("classId", RoomModel.getInstance().classId)
            param.put(
                "groupCode",
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId
            )
            param.put("axgStudentId", RoomModel.getInstance().studentId)
            param.put(
                "logId",
                RoomModel.getInstance().roomStatus?.teachingExerciseLogId
            )
            param.put(
                "parentRoomId",
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
            )
            param.put(
                "roomId",
                RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
            )
            param.put("playType", if (RoomModel.getInstance().isShowPlayback) 2 else 1)
            param.put("studentName", RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userName)
            param.put(
                "studentAvatar",
                RoomModel.getInstance().studentAvatar
            )
            param.put("courseType", RoomModel.getInstance().courseTypeFlag)
            GSRequest.startRequest(
                NewGroupLiveApi.NEW_LIVE_ENGLISH_DIALOG_RESULT_DATA, param, "fetchEvaluateResultData",
                FetchEvaluateResultDataCallback(callback)
            )
        }

        /**
         * 获取上传令牌
         */
        fun getToken(callback: OnServerCallback) {
            // getJson with an empty map, so only the base fields are sent. This startRequest
            // overload takes the number 1 where requestReciteSignature passes 2.
            val param = AxxOlBaseRequestParams().getJson(HashMap<String, String>())
            GSRequest.startRequest(
                NewGroupLiveApi.OBTAIN_UPLOAD_TOKEN,
                1, param, "studentEnterRoom",
                GetTokenCallback(callback)
            )
        }

        /**
         * 提交云端图片列表
         */
        fun submitPic(
            tempUpload: ArrayList<String>,
            homeworkEntity: HomeworkEntity,
            callback: OnServerCallback
        ) {
            // The uploaded picture strings are wrapped in a JSONArray as questionAnswers; an empty
            // list sends an empty array. The other ids are copied from homeworkEntity's fields,
            // not from RoomModel.
            val param = AxxOlBaseRequestParams().getJson()
            param.put("roomId", homeworkEntity.r)
            param.put("questionId", homeworkEntity.q)
            param.put("questionAnswers", JSONArray(tempUpload))
            param.put("homeworkId", homeworkEntity.h)
            param.put("axgStudentId", homeworkEntity.a)
            param.put("parentRoomId", homeworkEntity.p)
            GSRequest.startRequest(
                NewGroupLiveApi.OBTAIN_SUBMIT_PIC,
                param,
                "submitPic",
                SubmitPicCallback(callback)
            )
        }

        fun submitLecturePic(
            url: String,
            homeworkEntity: HomeworkEntity,
            callback: OnServerCallback
        ) {
            // Submits a single picture URL as pictureUrl. Its ids come from homeworkEntity rather
            // than RoomModel, so this call works even when the room state is not loaded.
            val param = AxxOlBaseRequestParams().getJson()
            param.put("parentRoomId", homeworkEntity.p)
            param.put("roomId", homeworkEntity.r)
            param.put("axgStudentId", homeworkEntity.a)
            param.put("logId", homeworkEntity.l)
            param.put("pictureUrl", url)
            GSRequest.startRequest(
                NewGroupLiveApi.SUBMIT_LECTURE_PIC, param, "submitLecturePic",
                SubmitLecturePicCallback(callback)
            )
        }
    }
}
