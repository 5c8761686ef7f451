package com.soldador.englishhomework.entity.voice;

import com.solvadex.base.bean.BaseData;
import java.util.List;

/**
 * 口语作业的一道题（可带子题）与学生的作答结果
 */
public class EnglishVoiceQuestionsBean extends BaseData {
    private String contentHtml;
    private int topicType;
    private List<String> photoList;
    private List<EnglishVoiceQuestionsBean> childQuestions;
    private String contentText;
    private int questionsIndex;
    private int answerSize;
    private int topicId;
    private int submitStatus;
    private int answerResult;
    private int childTopicId;
    private int childType;
    private int childTopicIndex;
    private int childTopicCount;
    private String paraphrase;
    private String phoneticSymbol;
    private List<EnglishVoiceStudentEnglishHomeworkResultsBean> studentEnglishHomeworkResults;
    private int trueAnswerResult;
    private String studentAnswerParsing;
    private List<EnglishVoiceAnswerParsingBean> answerParsing;
    private int position;
    private boolean last;
    private int parentSubmitStatus;
    private int parentAnswerResult;
    private int correctSubmit;
    private int corrected;
    private String contentShowText;

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public List<EnglishVoiceQuestionsBean> getChildQuestions() {
        return childQuestions;
    }

    public void setChildQuestions(List<EnglishVoiceQuestionsBean> childQuestions) {
        this.childQuestions = childQuestions;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public int getQuestionsIndex() {
        return questionsIndex;
    }

    public void setQuestionsIndex(int questionsIndex) {
        this.questionsIndex = questionsIndex;
    }

    public int getAnswerSize() {
        return answerSize;
    }

    public void setAnswerSize(int answerSize) {
        this.answerSize = answerSize;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    public void setSubmitStatus(int submitStatus) {
        this.submitStatus = submitStatus;
    }

    public int getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(int answerResult) {
        this.answerResult = answerResult;
    }

    public int getChildTopicId() {
        return childTopicId;
    }

    public void setChildTopicId(int childTopicId) {
        this.childTopicId = childTopicId;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public int getChildTopicIndex() {
        return childTopicIndex;
    }

    public void setChildTopicIndex(int childTopicIndex) {
        this.childTopicIndex = childTopicIndex;
    }

    public int getChildTopicCount() {
        return childTopicCount;
    }

    public void setChildTopicCount(int childTopicCount) {
        this.childTopicCount = childTopicCount;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public String getPhoneticSymbol() {
        return phoneticSymbol;
    }

    public void setPhoneticSymbol(String phoneticSymbol) {
        this.phoneticSymbol = phoneticSymbol;
    }

    public List<EnglishVoiceStudentEnglishHomeworkResultsBean> getStudentEnglishHomeworkResults() {
        return studentEnglishHomeworkResults;
    }

    public void setStudentEnglishHomeworkResults(List<EnglishVoiceStudentEnglishHomeworkResultsBean> studentEnglishHomeworkResults) {
        this.studentEnglishHomeworkResults = studentEnglishHomeworkResults;
    }

    public int getTrueAnswerResult() {
        return trueAnswerResult;
    }

    public void setTrueAnswerResult(int trueAnswerResult) {
        this.trueAnswerResult = trueAnswerResult;
    }

    public String getStudentAnswerParsing() {
        return studentAnswerParsing;
    }

    public void setStudentAnswerParsing(String studentAnswerParsing) {
        this.studentAnswerParsing = studentAnswerParsing;
    }

    public List<EnglishVoiceAnswerParsingBean> getAnswerParsing() {
        return answerParsing;
    }

    public void setAnswerParsing(List<EnglishVoiceAnswerParsingBean> answerParsing) {
        this.answerParsing = answerParsing;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getParentSubmitStatus() {
        return parentSubmitStatus;
    }

    public void setParentSubmitStatus(int parentSubmitStatus) {
        this.parentSubmitStatus = parentSubmitStatus;
    }

    public int getParentAnswerResult() {
        return parentAnswerResult;
    }

    public void setParentAnswerResult(int parentAnswerResult) {
        this.parentAnswerResult = parentAnswerResult;
    }

    public int getCorrectSubmit() {
        return correctSubmit;
    }

    public void setCorrectSubmit(int correctSubmit) {
        this.correctSubmit = correctSubmit;
    }

    public int getCorrected() {
        return corrected;
    }

    public void setCorrected(int corrected) {
        this.corrected = corrected;
    }

    public String getContentShowText() {
        return contentShowText;
    }

    public void setContentShowText(String contentShowText) {
        this.contentShowText = contentShowText;
    }
}
