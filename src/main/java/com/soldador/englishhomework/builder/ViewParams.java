/*
 * Holds the settings collected by Builder and pushes them onto an IVoiceControlView. apply(view)
 * first calls apply(), which loads the question type and question bean when the content view is a
 * VoiceContentView. Only then is the content view attached to the control view, followed by the
 * optional settings. An optional value is forwarded only when it differs from its unset form: null
 * references, empty or null strings and zero numbers are skipped, so the view keeps its own values
 * for those. The mode is always applied, and it is applied last.
 */
package com.soldador.englishhomework.builder;

import android.text.TextUtils;

import com.chivox.core.Engine;
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean;
import com.soldador.englishhomework.inter.IContentView;
import com.soldador.englishhomework.inter.IControlListener;
import com.soldador.englishhomework.inter.IVoiceControlView;
import com.soldador.englishhomework.status.MODE;
import com.soldador.englishhomework.status.TYPE;
import com.soldador.englishhomework.view.VoiceContentView;
import com.brararel.player.IPlayerView;

public class ViewParams {

    private IContentView mContentView;

    private IControlListener mIControlListener;

    private IPlayerView mAnswerPlayer;

    private IPlayerView mStudentAnswerPlayer;

    /**
     * Default mode when setOptMode is never called; it is forwarded even when left at this value.
     */
    private int mMode = MODE.PRACTICE_MODE;

    private TYPE mType;

    private int mResult;

    private EnglishVoiceQuestionsBean mEnglishVoiceQuestionsBean;

    private Engine mEngine;

    private String mUploadToken;

    /**
     * 0 acts as unset: apply skips setPagerId for it, so a page id of 0 can never be pushed to the
     * view.
     */
    private int mPagerId = 0;

    private String mVersion;

    private String mLessonId;

    private String mClassId;

    /**
     * Empty by default, so apply skips the flag unless it was set to non-empty text.
     */
    private String mFlag = "";

    /**
     * 0 means no delay, and apply forwards any non-zero value, including a negative one.
     */
    private long mDelayMillis = 0;

    public ViewParams() {
    }

    public void apply(IVoiceControlView voiceControlView) {
        //accept voiceQuestionBean
        apply();

        // This check comes after apply() has run. With a null content view that loading step does
        // nothing, and then this unchecked exception names the missing setter call.
        if (mContentView == null) {
            throw new RuntimeException("please first set ContentView");
        }

        voiceControlView.setupWithContentView(mContentView);

        if (mEngine != null) {
            voiceControlView.addEngine(mEngine);
        }

        // TextUtils.isEmpty treats both null and "" as unset, so an empty version is never
        // forwarded; the same rule governs the token, lesson id, class id and flag.
        if (!TextUtils.isEmpty(mVersion)) {
            voiceControlView.setVersion(mVersion);
        }

        if (mPagerId != 0) {
            voiceControlView.setPagerId(mPagerId);
        }

        if (mDelayMillis != 0) {
            voiceControlView.setDelayMillis(mDelayMillis);
        }

        if (!TextUtils.isEmpty(mUploadToken)) {
            voiceControlView.setToken(mUploadToken);
        }

        if (!TextUtils.isEmpty(mLessonId)) {
            voiceControlView.setLessonId(mLessonId);
        }

        if (!TextUtils.isEmpty(mClassId)) {
            voiceControlView.setClassId(mClassId);
        }

        if (!TextUtils.isEmpty(mFlag)) {
            voiceControlView.setFlag(mFlag);
        }

        if (mIControlListener != null) {
            voiceControlView.setControlListener(mIControlListener);
        }

        if (mAnswerPlayer != null) {
            voiceControlView.addAnswerPlayer(mAnswerPlayer);
        }

        if (mStudentAnswerPlayer != null) {
            voiceControlView.addStudentAnswerPlayer(mStudentAnswerPlayer);
        }

        if (!TextUtils.isEmpty(mFlag)) {
            voiceControlView.setFlag(mFlag);
        }

        // Runs unconditionally and after every other setting, so the view always ends with a mode,
        // PRACTICE_MODE when none was chosen.
        voiceControlView.setOptMode(mMode);
    }

    /**
     * Only a VoiceContentView is loaded; any other IContentView, or a null one, does nothing. The
     * type and bean are passed as stored, so they are null if never set.
     */
    public void apply() {
        if (null != mContentView) {
            if (mContentView instanceof VoiceContentView) {
                ((VoiceContentView) mContentView).load(mType, mEnglishVoiceQuestionsBean);
            }
        }
    }

    public void setmContentView(IContentView mContentView) {
        this.mContentView = mContentView;
    }

    public void setmIControlListener(IControlListener mIControlListener) {
        this.mIControlListener = mIControlListener;
    }

    public void setmAnswerPlayer(IPlayerView mAnswerPlayer) {
        this.mAnswerPlayer = mAnswerPlayer;
    }

    public void setmStudentAnswerPlayer(IPlayerView mStudentAnswerPlayer) {
        this.mStudentAnswerPlayer = mStudentAnswerPlayer;
    }

    public void setmMode(int mMode) {
        this.mMode = mMode;
    }

    public void setmEngine(Engine mEngine) {
        this.mEngine = mEngine;
    }

    public void setmUploadToken(String mUploadToken) {
        this.mUploadToken = mUploadToken;
    }

    public void setmPagerId(int mPagerId) {
        this.mPagerId = mPagerId;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public void setmLessonId(String mLessonId) {
        this.mLessonId = mLessonId;
    }

    public void setmClassId(String mClassId) {
        this.mClassId = mClassId;
    }

    public void setmDelayMillis(long mDelayMillis) {
        this.mDelayMillis = mDelayMillis;
    }

    /**
     * Read only by apply(), when loading a VoiceContentView together with the question bean.
     */
    public void setmType(TYPE mType) {
        this.mType = mType;
    }

    public void setmResult(int mResult) {
        this.mResult = mResult;
    }

    public void setmEnglishVoiceQuestionsBean(EnglishVoiceQuestionsBean mEnglishVoiceQuestionsBean) {
        this.mEnglishVoiceQuestionsBean = mEnglishVoiceQuestionsBean;
    }

    public void setmFlag(String mFlag) {
        this.mFlag = mFlag;
    }
}
