package com.renvitix.lightlesson.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One word or phrase of an evaluation's result: its place in the text, score and phones.
 */
public class VoiceSdkResultDetailsBean implements Serializable {
    private int endindex;
    private int beginindex;
    private String end;
    private String dur;
    private String start;
    private int indict;
    private int score;
    private List<VoiceSdkResultDetailsPhoneBean> phone;

    public int getEndindex() {
        return endindex;
    }

    public void setEndindex(int endindex) {
        this.endindex = endindex;
    }

    public int getBeginindex() {
        return beginindex;
    }

    public void setBeginindex(int beginindex) {
        this.beginindex = beginindex;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getIndict() {
        return indict;
    }

    public void setIndict(int indict) {
        this.indict = indict;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<VoiceSdkResultDetailsPhoneBean> getPhone() {
        return phone;
    }

    public void setPhone(List<VoiceSdkResultDetailsPhoneBean> phone) {
        this.phone = phone;
    }
}
