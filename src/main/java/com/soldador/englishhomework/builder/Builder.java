/*
 * Chained front end that records settings for the voice question view into a private ViewParams
 * and hands them to a voice control view in one call. Each setter stores one value and returns
 * this, so setters can be chained in any order. apply comes last, and it throws unless a content
 * view was set first.
 */
package com.soldador.englishhomework.builder;

import com.chivox.core.Engine;
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean;
import com.soldador.englishhomework.inter.IContentView;
import com.soldador.englishhomework.inter.IControlListener;
import com.soldador.englishhomework.inter.IVoiceControlView;
import com.soldador.englishhomework.status.TYPE;
import com.brararel.player.IPlayerView;

public class Builder {

    /**
     * Every setter writes here, and the Builder keeps no other state, so the same values can be
     * applied again to another view.
     */
    private final ViewParams P;


    public Builder() {
        P = new ViewParams();
    }

    /**
     * Delegates to ViewParams.apply. That call first loads the question data into a
     * VoiceContentView, then copies each set value onto the control view.
     */
    public void apply(IVoiceControlView voiceControlView) {
        P.apply(voiceControlView);
    }

    public Builder setupWithContentView(IContentView contentview) {
        P.setmContentView(contentview);
        return this;
    }

    public Builder setControlListener(IControlListener iControlListener) {
        P.setmIControlListener(iControlListener);
        return this;
    }

    public Builder addAnswerPlayer(IPlayerView answerPlayer) {
        P.setmAnswerPlayer(answerPlayer);
        return this;
    }

    public Builder addStudentAnswerPlayer(IPlayerView studentAnswerPlayer) {
        P.setmStudentAnswerPlayer(studentAnswerPlayer);
        return this;
    }

    /**
     * Falls back to MODE.PRACTICE_MODE if never called. Unlike most settings, the mode is always
     * pushed to the view.
     */
    public Builder setOptMode(int mode) {
        P.setmMode(mode);
        return this;
    }

    public Builder setType(TYPE mType) {
        P.setmType(mType);
        return this;
    }

    public Builder setResult(int result) {
        P.setmResult(result);
        return this;
    }

    public Builder setEnglishVoiceQuestionsBean(EnglishVoiceQuestionsBean englishVoiceQuestionsBean) {
        P.setmEnglishVoiceQuestionsBean(englishVoiceQuestionsBean);
        return this;
    }

    public Builder addEngine(Engine mEngine) {
        P.setmEngine(mEngine);
        return this;
    }

    public Builder setToken(String mUploadToken) {
        P.setmUploadToken(mUploadToken);
        return this;
    }

    /**
     * A page id of 0 counts as unset and is not applied.
     */
    public Builder setPagerId(int mPagerId) {
        P.setmPagerId(mPagerId);
        return this;
    }

    public Builder setVersion(String mVersion) {
        P.setmVersion(mVersion);
        return this;
    }

    public Builder setLessonId(String mLessonId) {
        P.setmLessonId(mLessonId);
        return this;
    }

    public Builder setClassId(String mClassId) {
        P.setmClassId(mClassId);
        return this;
    }

    public Builder setFlag(String mFlag) {
        P.setmFlag(mFlag);
        return this;
    }

    /**
     * 0 means no delay and is not forwarded.
     */
    public Builder setDelayMillis(long delayMillis) {
        P.setmDelayMillis(delayMillis);
        return this;
    }
}
