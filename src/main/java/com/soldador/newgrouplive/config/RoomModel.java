/*
 * Holds the state of the current live classroom in one static instance: room mode and status,
 * course and lesson ids, mic, hands-up and mute flags, English dialog PK data and the two voice
 * evaluators. init(Mode, boolean) clears any earlier instance and installs a new one, while
 * getInstance() lazily creates one with field defaults. clearData() returns fields to defaults,
 * wipes the "liandui" preferences and releases the evaluators. Besides getters and setters, it
 * derives values from state: whether a timed course has started, whether this student holds the
 * link mic, and whether IM sub-group filtering applies. Outgoing chat goes either to the IM group
 * channel or to in-process event listeners.
 */
package com.soldador.newgrouplive.config;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;

import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.axxolcomm.utils.ReportLog;
import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback;
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateUtil;
import com.soldador.newgrouplive.service.NewLiveService;
import com.soldador.newgrouplive.service.entity.GroupPkEntity;
import com.soldador.newgrouplive.service.entity.LinkMicStatusEntity;
import com.soldador.newgrouplive.service.entity.LiveInitEntity;
import com.soldador.newgrouplive.service.entity.LiveStatusEntity;
import com.soldador.newgrouplive.service.entity.LiveTimeEntity;
import com.soldador.newgrouplive.service.entity.MessageEntity;
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity;
import com.soldador.newgrouplive.service.entity.Student;
import com.soldador.newgrouplive.ui.event.Event;
import com.callerex.gsl.common.GslCallback;
import com.callerex.gsl.common.GslException;
import com.callerex.gsl.manager.im.IGslImManager;
import com.callerex.gsl.manager.im.message.GslImTextMessage;
import com.callerex.gsl.manager.room.GslRoomManager;
import com.callerex.gsl.manager.room.constant.GslRoomModeType;
import com.callerex.gsl.manager.signal.GslSignalMessageScope;
import com.solvadex.utils.SharedPreferenceUtil;
import com.brararel.base.STBaseConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unused")
public class RoomModel {
    private static final String TAG = "RoomModel";
    /**
     * May become null through setRoomMode; getRoomMode then falls back to BIG_CLASS, but
     * setBigClassModel uses the field directly.
     */
    private Mode  roomMode  = Mode.BIG_CLASS;
    private       boolean    isSiteLive = true;
    private       LiveStatusMode     liveStatusMode        = LiveStatusMode.UN_LIVE;
    private       ResolutionsMode    currentResolutionMode = ResolutionsMode.HD;
    public        LiveTimeEntity     liveTimeEntity;
    public        GroupPkEntity      groupPkEntity;
    public        VoiceEvaluateUtil  mNativeVoiceEvaluate, mH5VoiceEvaluate;
    public        PointF             mDiamondPointF;
    public        String             logId;
    public        String             handsUpLogId;
    public        String             handsupUserId;
    private       long diamond;
    private       boolean isRoomMute = false;
    public        boolean isSelfMute = false;
    private       boolean isMainTeacherStream = true;
    private       boolean isShowPlayback      = false;
    private       float videoSpeed       = 1.0f;
    public        boolean      leftVideoAvailable;
    public        boolean      mainVideoAvailable;
    public        String mainLolUserId;
    public        int  likeCount;
    public        boolean isFullScreen = false;
    public        boolean isSmallGroupClass = false;
    public        boolean isSmallStoveCourse = false;
    private       long classId;
    private       String courseId;
    private       String diyLessonId;
    private       String soldaDorId;
    public        String              courseTypeFlag;
    public        String              lecturePackageId;
    public        String              lectureId;
    public        String              warrant_id;
    public        String              lectureType;
    public        long                expire_at;
    public        boolean isOpenCamera    = true;
    private       LiveInitEntity      roomInfo;
    private       LiveStatusEntity    roomStatus;
    private       String              lessonId;
    public        long                timestamp   = 0;
    /**
     * Never reassigned: setGroupStudentList and clearData refill or empty this same list, so a
     * reference taken from getGroupStudentList stays current.
     */
    private       List<SmallGroupLessonEntity> groupStudentList = new ArrayList<>();
    private       List<Student>                smallStoveStudentList;
    public        SmallGroupLessonEntity  myLessonEntity = null;
    public        int     smallGroupClassDialogMargin = 0;
    public        boolean isMuteAll   = true;
    public        boolean isMuteMine  = false;
    public        boolean isOnStage   = false;
    public        boolean isHandsupIng   = false;
    public        boolean isHttpOnStage   = false;
    /**
     * Besides the values listed, isSpeakingNow reads 3 and isSpeakEnd reads 4; while forceEnd is
     * true, the checks for 1 to 3 all report false.
     */
    private int speakStatus = 0;      //0空 1提交上麦 2取消上麦
    private boolean forceEnd  = false;
    public  boolean raiseHandStudentFlag = false;
    /**
     * Handed out as the live list by getRaiseHandList, so callers edit it in place; clearData
     * empties it rather than replacing it.
     */
    private List<Long> raiseHandList = new ArrayList<>();
    public boolean getHandsupResultSuccess = false;
    public boolean isLiveStream    = false;    //课程是否在拉流
    public boolean isSubEngineDone = true;
    public Long    timeInterval;
    public String    appTolVersion;
    public int voteDialogBottomMargin = 0;
    public LinkMicStatusEntity linkMicStatusEntity;    //小班课 - 当前连麦的学生
    public LinkMicStatusEntity  lectureLinkMicEntity;
    public int subjectId = 0;
    public boolean markMax = false;
    public boolean urgentChangeStream = false;
    private boolean isCommitAnswer = false; //是否已提交当前选择题答案
    public boolean englishDialogGroupSucess = false;
    public int ownAxgStudentRole = 0;
    public String opponentAxgStudentName = null; //对手名字
    public String opponentAxgStudentUrl = null; //对手头像
    public String opponentAxgStudentID = null; //对手id
    public Boolean single = true;  //区分是英语单个连麦还是英语连麦pk
    public Boolean englishDialogCanSettle = false;
    public int  tempLikeCount = 0 ;//点赞数量临时保存
    /**
     * Private so that instances come only from init or getInstance.
     */
    private RoomModel() {
    }

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile RoomModel instance;

    public Mode getRoomMode() {
        // Null-safe read: a null mode set through setRoomMode is reported as BIG_CLASS.
        return roomMode == null ? Mode.BIG_CLASS : roomMode;
    }

    public void setRoomMode(Mode roomMode) {
        this.roomMode = roomMode;
    }

    /**
     * Clears the previous instance first, which cancels its voice evaluators and deletes every
     * stored liandui record, then installs a new object. Code still holding the old reference
     * keeps using the cleared one.
     */
    public static void init(Mode roomMode, boolean isSiteLive) {
        if (null != instance) {
            instance.clearData();
        }
        instance = new RoomModel();
        instance.roomMode = roomMode;
        instance.isSiteLive = isSiteLive;
        instance.videoSpeed = 1;
    }

    /**
     * Creates a default instance only when none exists; unlike init, it never clears data or sets
     * the mode and site-live flag.
     */
    public static RoomModel getInstance() {
        if (instance == null) {
            synchronized (RoomModel.class) {
                if (instance == null) {
                    instance = new RoomModel();
                }
            }
        }
        return instance;
    }

    public void setSiteLive(boolean siteLive) {
        isSiteLive = siteLive;
    }

    public boolean getSiteLive() {
        return isSiteLive;
    }

    public ResolutionsMode getCurrentResolutionMode() {
        return currentResolutionMode;
    }

    public void setCurrentResolutionMode(ResolutionsMode currentResolutionMode) {
        this.currentResolutionMode = currentResolutionMode;
    }

    /**
     * Requires roomMode to be non-null. That holds after init with a non-null mode, and after
     * clearData, unless setRoomMode(null) was called since.
     */
    public void setBigClassModel(boolean bigClassModel) {
        this.roomMode.setClassModel(bigClassModel);
    }

    public void setRoomMute(boolean roomMute) {
        isRoomMute = roomMute;
    }


    public boolean isRoomMute() {
        return isRoomMute;
    }

    public void setMainTeacherStream(boolean mainTeacherStream) {
        isMainTeacherStream = mainTeacherStream;
    }

    public boolean isMainTeacherStream() {
        return isMainTeacherStream;
    }

    /**
     * A null entity is ignored, but a null content makes requireNonNull throw. The content's
     * toString is sent with GROUP scope; success is ignored and a failure only prints the stack
     * trace.
     */
    public void sendImMessage(MessageEntity messageEntity) {
        if (messageEntity == null) {
            return;
        }
        GslImTextMessage textMessage = new GslImTextMessage(Objects.requireNonNull(messageEntity.getContent()).toString());
        textMessage.setScope(GslSignalMessageScope.GROUP);
        IGslImManager.Companion.sendImMessage(textMessage, new GslCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(GslException exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * Posts a locally built MessageEntity to in-process listeners of "action_chat_send_message";
     * nothing goes through the IM channel.
     */
    public void sendLocalMessage(String text, int type) {
        Event.dispatchCustomEvent("action_chat_send_message", MessageEntity.obtain(null, "", text, type, false));
    }

    public void setRoomInfo(LiveInitEntity roomInfo) {
        this.roomInfo = roomInfo;
    }

    /** The room the playback's interaction page is for: the lesson's class (assistant) room. */
    public DetailAllInfo getDetailAllInfo() {
        // Either a missing roomInfo or a missing assistant sign DTO gives a holder whose roomId is
        // null, so callers must check getRoomId.
        String roomId = roomInfo == null || roomInfo.getAssistantLiveRoomSignDto() == null
                ? null : roomInfo.getAssistantLiveRoomSignDto().getRoomId();
        return new DetailAllInfo(roomId);
    }

    /**
     * Immutable holder; the package-private constructor means outside code gets instances only
     * from getDetailAllInfo.
     */
    public static class DetailAllInfo {
        private final String roomId;

        DetailAllInfo(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomId() {
            return roomId;
        }
    }

    public LiveInitEntity getRoomInfo() {
        return roomInfo;
    }

    public void setRoomStatus(LiveStatusEntity roomStatus) {
        this.roomStatus = roomStatus;
    }

    public LiveStatusEntity getRoomStatus() {
        return roomStatus;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
        // Every assignment, null included, is written to ReportLog under this class's tag.
        ReportLog.INSTANCE.log(TAG, "set courseId -> " + courseId);
    }

    public String getCourseId() {
        return courseId;
    }

    public void setDiyLessonId(String diyLessonId) {
        this.diyLessonId = diyLessonId;
    }

    public String getDiyLessonId() {
        return diyLessonId;
    }

    public void setLiveStatusMode(LiveStatusMode liveStatusMode) {
        this.liveStatusMode = liveStatusMode;
    }

    public LiveStatusMode getLiveStatusMode() {
        return liveStatusMode;
    }

    public String getSoldaDorId() {
        return soldaDorId;
    }

    /**
     * Read from the global STBaseConstants, not stored here, so clearData does not affect it.
     */
    public String getStudentId() {
        return STBaseConstants.userId;
    }

    public String getUserName() {
        // Returns "" when no user is loaded; otherwise the real name, or the first parent phone
        // number when the name is empty.
        if (STBaseConstants.userInfo == null) {
            return "";
        }
        String name = STBaseConstants.userInfo.getTruthName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return STBaseConstants.userInfo.getParentTel1();
    }

    public String getStudentAvatar() {
        // Returns "" when no user is loaded or the path is empty.
        return STBaseConstants.userInfo != null && !TextUtils.isEmpty(STBaseConstants.userInfo.getPath()) ? STBaseConstants.userInfo.getPath() : "";
    }

    public void setSoldaDorId(String soldaDorId) {
        this.soldaDorId = soldaDorId;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public boolean isShowPlayback() {
        return isShowPlayback;
    }

    public void setShowPlayback(boolean showPlayback) {
        isShowPlayback = showPlayback;
    }

    public float getVideoSpeed() {
        return videoSpeed;
    }

    public void setVideoSpeed(float videoSpeed) {
        this.videoSpeed = videoSpeed;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        ReportLog.INSTANCE.log(TAG, "set lessonId = " + lessonId);
        this.lessonId = lessonId;
    }


    public List<SmallGroupLessonEntity> getGroupStudentList() {
        return groupStudentList;
    }

    /**
     * Copies into the existing list instead of keeping the argument, so later changes to the
     * caller's list are not seen; a null argument makes addAll throw.
     */
    public void setGroupStudentList(List<SmallGroupLessonEntity> groupStudentList) {
        this.groupStudentList.clear();
        this.groupStudentList.addAll(groupStudentList);
    }

    /**
     * When unset, a fresh empty list is returned on each call, so items added to it are not kept.
     */
    public List<Student> getSmallStoveStudentList() {
        return smallStoveStudentList == null ? new ArrayList<>() : smallStoveStudentList;
    }

    public void setSmallStoveStudentList(List<Student> smallStoveStudentList) {
        this.smallStoveStudentList = smallStoveStudentList;
    }

    /**
     * Does nothing outside small-group classes; there, filtering is on while the teacher is live
     * and off in any other status. Call it again after liveStatusMode changes.
     */
    public void enableSubGroupMessageFilter() {
        if (isSmallGroupClass) {
            IGslImManager.Companion.setEnableSubGroupMessageFilter(
                    liveStatusMode == LiveStatusMode.TEACHER_LIVING
            );
        }
    }

    public boolean isTurboMode() {
        // Calls equals on the constant, so a null resolution mode simply gives false.
        return ResolutionsMode.TURBO.equals(currentResolutionMode);
    }

    public boolean isExcellentCourse() {
        // Comparing the literal first makes a null courseTypeFlag give false.
        return "2".equals(courseTypeFlag);
    }

    /**
     * A positive wait time counts as started at once. Otherwise its absolute value is the wait in
     * ms from entering the room, measured on SystemClock.elapsedRealtime, so enterClassRoomTime
     * must use that clock. Example: wait -60000 and entered 20000 ms ago gives 40000 > 0, not
     * started; after 60000 ms it is started. A wait of 0 is always started. Null timing data gives
     * false.
     */
    public boolean isExcellentCourseBeginNow() {
        if (liveTimeEntity != null) {
            return (liveTimeEntity.getWaitCurriculaTime() > 0) || Math.abs(liveTimeEntity.getWaitCurriculaTime()) - (SystemClock.elapsedRealtime() - liveTimeEntity.getEnterClassRoomTime()) <= 0;
        } else {
            return false;
        }
    }

    /**
     * Remaining wait in ms, |wait| minus time since entering. It turns negative once the start has
     * passed: with |wait| 60000 and 90000 ms elapsed it returns -30000. It returns 0 without
     * timing data.
     */
    public long getExcellentCourseDelayBeginTime() {
        if (liveTimeEntity != null) {
            return Math.abs(liveTimeEntity.getWaitCurriculaTime()) - (SystemClock.elapsedRealtime() - liveTimeEntity.getEnterClassRoomTime());
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 until the course has started. After that, a positive wait is returned as it is;
     * otherwise the result is how far past the start the clock is. Example: wait -60000 with 90000
     * ms elapsed gives |60000 - 90000| = 30000.
     */
    public long getExcellentCourseStartTime() {
        if (liveTimeEntity == null) {
            return 0;
        }
        if (isExcellentCourseBeginNow()) {
            if (liveTimeEntity.getWaitCurriculaTime() > 0) {
                return liveTimeEntity.getWaitCurriculaTime();
            }
            return Math.abs(Math.abs(liveTimeEntity.getWaitCurriculaTime()) - (SystemClock.elapsedRealtime() - liveTimeEntity.getEnterClassRoomTime()));
        }
        return 0;
    }

    /**
     * Both values live in the "liandui" preference file under keys prefixed with the user id, so
     * each student's record is separate.
     */
    public void saveLianduiData(String userId, int continueCount, String title) {
        NGLog.d("LianDui_", "saveLianduiData studentId = " + userId + " number =" + continueCount + ", title = " + title);
        SharedPreferenceUtil.setIntDataIntoSP("liandui", userId + "liandui_number_key", continueCount);
        SharedPreferenceUtil.setStringDataIntoSP("liandui", userId + "liandui_number_title_key", title);
    }

    public void clearLianDuiData(String userId) {
        NGLog.d("LianDui_", "clearLianDuiData studentId = " + userId);
        SharedPreferenceUtil.deleteValueInSP("liandui", userId + "liandui_number_key");
        SharedPreferenceUtil.deleteValueInSP("liandui", userId + "liandui_number_title_key");
    }
    /**
     * Deletes the whole "liandui" file for all users; clearData calls this, so every init wipes
     * these records.
     */
    public void clearAllLianDuiData() {
        SharedPreferenceUtil.deleteAllInSP("liandui");
    }

    /**
     * Returns {count as text, title}; a missing record reads as {"0", ""}.
     */
    public String[] getLianduiData(String userId) {
        int lianduiNumber;
        String lianduiTitle;
        lianduiNumber = SharedPreferenceUtil.getIntValueFromSP("liandui", userId + "liandui_number_key", 0);
        lianduiTitle = SharedPreferenceUtil.getStringValueFromSP("liandui", userId + "liandui_number_title_key", "");
        return new String[]{lianduiNumber + "", lianduiTitle};
    }

    public int getSpeakStatus() {
        return speakStatus;
    }
    public void setSpeakStatus(int speakStatus) {
        this.speakStatus = speakStatus;
    }

    public boolean isHandsUpNow() {
        return speakStatus == 1 && !forceEnd;
    }
    public boolean isHandsUpCancel() {
        return speakStatus == 2 && !forceEnd;
    }
    public boolean isSpeakingNow() {
        return speakStatus == 3 && !forceEnd;
    }
    /**
     * Unlike the other speak checks, forceEnd does not mask this one.
     */
    public boolean isSpeakEnd() {
        return speakStatus == 4;
    }
    public boolean isForceEnd() {
        return forceEnd;
    }
    public void setForceEnd(boolean forceEnd) {
        this.forceEnd = forceEnd;
    }
    public List<Long> getRaiseHandList() {
        return raiseHandList;
    }

    /**
     * The entity for the chosen mode must be non-null (clearData sets both to null), and so must
     * the student id, or this throws.
     */
    public boolean isSelfLinkMic(boolean isLecturePackMode) {
        if (isLecturePackMode){
            return getStudentId().equals(lectureLinkMicEntity.getLinkMicStudentId());
        } else {
            return getStudentId().equals(linkMicStatusEntity.getLinkMicStudentId());
        }
    }

    /**
     * Builds two evaluators, each with its own callback. Only the native one gets VAD settings.
     * The recite signature is requested once here and again whenever an evaluator reports that its
     * warrant id needs updating.
     */
    public void initVoiceEvaluate(Context context) {
        mH5VoiceEvaluate = new VoiceEvaluateUtil(getCallback());
        mH5VoiceEvaluate.initSingEngine(context);
        mNativeVoiceEvaluate = new VoiceEvaluateUtil(getCallback());
        mNativeVoiceEvaluate.setVadTime(true, 5000, 3000);
        mNativeVoiceEvaluate.initSingEngine(context);
        NewLiveService.Companion.requestReciteSignature();
    }

    public OnEvaluateVoiceCallback getCallback() {
        // Each call returns a new callback; its only action is to request a fresh recite
        // signature.
        return new OnEvaluateVoiceCallback() {
            @Override
            public void onWarrantIdNeedUpdate() {
                NewLiveService.Companion.requestReciteSignature();
            }
        };
    }

    public boolean isSmallStoveLesson() {
        return isSmallStoveCourse;
    }

    public boolean isCommitAnswer() {
        return isCommitAnswer;
    }

    public void setCommitAnswer(boolean commitAnswer) {
        isCommitAnswer = commitAnswer;
    }

    public void setRoomSiteLiveStatus() {
        // Overwrites the site-live flag given to init, using the parent room type reported by
        // GslRoomManager; any type except the 1-to-N sub-class sit type gives false.
        this.isSiteLive =
                GslRoomManager.getInstance().getParentRoomInfo().type == GslRoomModeType.ROOM_STATE_1VN_SUBCLASS_SIT;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    /**
     * Resets most fields to their defaults, but ids and several strings become "" where they
     * started as null, and timeInterval becomes 0L. It also resets ReportLog's live type to 0 and
     * deletes all liandui preferences.
     */
    public void clearData() {
        assRoomExerciseStatus = false;
        roomInfo = null;
        roomStatus = null;
        courseId = "";
        diyLessonId = "";
        classId = 0;
        soldaDorId = "";
        courseTypeFlag = "";
        lecturePackageId = "";
        lectureId = "";
        lectureType = "";
        isSiteLive = true;
        roomMode = Mode.BIG_CLASS;
        lectureLinkMicEntity = null;
        liveStatusMode = LiveStatusMode.UN_LIVE;
        currentResolutionMode = ResolutionsMode.HD;
        isMainTeacherStream = true;
        isRoomMute = false;
        videoSpeed = 1.0f;
        leftVideoAvailable = false;
        mainLolUserId = null;
        mainVideoAvailable = false;
        isFullScreen = false;
        lessonId = "";
        timestamp = 0;
        isSmallGroupClass = false;
        groupStudentList.clear();
        smallGroupClassDialogMargin = 0;
        getGroupStudentList().clear();
        myLessonEntity = null;
        isOpenCamera = true;
        isMuteAll   = true;
        isMuteMine  = false;
        isSelfMute = false;
        liveTimeEntity = null;
        appTolVersion = "";
        isOnStage = false;
        handsUpLogId = "";
        handsupUserId = null;
        isHandsupIng = false;
        isLiveStream = false;
        isHttpOnStage   = false;
        speakStatus = 0;
        forceEnd = false;
        raiseHandStudentFlag = false;
        raiseHandList.clear();
        timeInterval = 0L;
        likeCount = 0;
        logId = "";
        groupPkEntity = null;
        isSubEngineDone = true;
        voteDialogBottomMargin = 0;
        linkMicStatusEntity = null;
        // The evaluators are cancelled and deleted, but the fields keep their references, so
        // initVoiceEvaluate must run again before evaluating voice.
        if (mH5VoiceEvaluate != null) {
            mH5VoiceEvaluate.cancelVoiceEvaluate();
            mH5VoiceEvaluate.deleteSafe();
        }
        if (mNativeVoiceEvaluate != null) {
            mNativeVoiceEvaluate.cancelVoiceEvaluate();
            mNativeVoiceEvaluate.deleteSafe();
        }
        warrant_id = null;
        expire_at = 0;
        mDiamondPointF = null;
        markMax = false;
        subjectId = 0;
        isCommitAnswer = false;
        urgentChangeStream = false;
        releaseEnglishDialogData();
        tempLikeCount = 0;
        clearAllLianDuiData();
        ReportLog.INSTANCE.setLiveType(0);
        exerciseMsgId = null;
        ReportLog.INSTANCE.log(TAG, "clear data");
        diamond = 0;
    }
    /**
     * Returns the English dialog and PK fields to their initial values; clearData calls it, and it
     * can also be called on its own to reset only this data.
     */
    public void releaseEnglishDialogData() {
        englishDialogGroupSucess = false;
        ownAxgStudentRole = 0;
        opponentAxgStudentName = null; //对手名字
        opponentAxgStudentUrl = null; //对手头像
        opponentAxgStudentID = null;//对手id
        single = true;  //区分是英语单个连麦还是英语连麦pk
        englishDialogCanSettle = false;
    }

    /**
     * Plain holder set by callers; clearData resets it to null.
     */
    private String exerciseMsgId = null;

    public void setExerciseMsgId(String exerciseMsgId) {
        this.exerciseMsgId = exerciseMsgId;
    }

    public String getExerciseMsgId() {
        return exerciseMsgId;
    }

    @Deprecated
    public boolean assRoomExerciseStatus = false;

}
