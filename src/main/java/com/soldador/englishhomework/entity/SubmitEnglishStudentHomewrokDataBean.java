package com.soldador.englishhomework.entity;

import com.soldador.englishhomework.entity.voice.EnglishVoiceStudentEnglishHomeworkResultsBean;
import com.solvadex.base.bean.BaseData;
import java.util.List;

/**
 * 提交一道口语题后的结果
 */
public class SubmitEnglishStudentHomewrokDataBean extends BaseData {
    private int isSmashingEgg;
    private int parentAnswerResult;
    private int answerResult;
    private String studentAnswerParsing;
    private int integral;
    private int gold;
    private int trueAnswerResult;
    private List<EnglishVoiceStudentEnglishHomeworkResultsBean> studentEnglishHomeworkResults;

    public int getIsSmashingEgg() {
        return isSmashingEgg;
    }

    public void setIsSmashingEgg(int isSmashingEgg) {
        this.isSmashingEgg = isSmashingEgg;
    }

    public int getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(int answerResult) {
        this.answerResult = answerResult;
    }

    public String getStudentAnswerParsing() {
        return studentAnswerParsing;
    }

    public void setStudentAnswerParsing(String studentAnswerParsing) {
        this.studentAnswerParsing = studentAnswerParsing;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getTrueAnswerResult() {
        return trueAnswerResult;
    }

    public void setTrueAnswerResult(int trueAnswerResult) {
        this.trueAnswerResult = trueAnswerResult;
    }

    public List<EnglishVoiceStudentEnglishHomeworkResultsBean> getStudentEnglishHomeworkResults() {
        return studentEnglishHomeworkResults;
    }

    public void setStudentEnglishHomeworkResults(List<EnglishVoiceStudentEnglishHomeworkResultsBean> studentEnglishHomeworkResults) {
        this.studentEnglishHomeworkResults = studentEnglishHomeworkResults;
    }

    public int getParentAnswerResult() {
        return parentAnswerResult;
    }

    public void setParentAnswerResult(int parentAnswerResult) {
        this.parentAnswerResult = parentAnswerResult;
    }
}
