package com.soldador.englishhomework.entity.voice;

import com.solvadex.base.bean.BaseData;
import java.util.List;

/**
 * 口语作业试卷：题目与提交所需的上传凭证
 */
public class EnglishVoiceDataBean extends BaseData {
    private String uploadToken;
    private int cancelEnglishWindow;
    private List<EnglishVoiceQuestionsBean> questions;
    private int paperId;
    private String version;
    private int questionsCount;
    private int isCommitLastOne;
    private int openReview;

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public int getCancelEnglishWindow() {
        return cancelEnglishWindow;
    }

    public void setCancelEnglishWindow(int cancelEnglishWindow) {
        this.cancelEnglishWindow = cancelEnglishWindow;
    }

    public List<EnglishVoiceQuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<EnglishVoiceQuestionsBean> questions) {
        this.questions = questions;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    public int getIsCommitLastOne() {
        return isCommitLastOne;
    }

    public void setIsCommitLastOne(int isCommitLastOne) {
        this.isCommitLastOne = isCommitLastOne;
    }

    public int getOpenReview() {
        return openReview;
    }

    public void setOpenReview(int openReview) {
        this.openReview = openReview;
    }
}
