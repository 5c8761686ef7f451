/*
 * Serializable holder for the result object of a speech-scoring response: mostly String values,
 * two ints, a nested VoiceSdkResultInfoBean and a list of VoiceSdkResultDetailsBean entries. It
 * does no checking or conversion, and each getter returns exactly what its setter stored.
 */
package com.soldador.englishhomework.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 语音评测返回的数据
 * result 字段
 */
public class VoiceSdkResultBean implements Serializable{

    private String res;
    private String version;
    /**
     * rank and pron are ints, so a value that was never set reads as 0, while every String field
     * here reads as null.
     */
    private int rank;
    private int pron;
    private String useref;
    private String textmode;
    private VoiceSdkResultInfoBean info;
    /**
     * overall is a String even when it holds a number, so comparing scores needs parsing by the
     * caller, which must also handle null or non-numeric text.
     */
    private String overall;
    /**
     * The underscores in is_en and en_prob carry into getIs_en and getEn_prob, so a mapper that
     * binds by property name sees is_en and en_prob; renaming the fields or accessors changes
     * which keys bind.
     */
    private String is_en;
    private String en_prob;
    private ArrayList<VoiceSdkResultDetailsBean> details;
    private String usehookw;
    private String systime;
    private String pretime;
    private String forceout;
    private String delaytime;
    private String wavetime;

    public String getUseref() {
        return useref;
    }

    public void setUseref(String useref) {
        this.useref = useref;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getForceout() {
        return forceout;
    }

    public void setForceout(String forceout) {
        this.forceout = forceout;
    }

    public int getPron() {
        return pron;
    }

    public void setPron(int pron) {
        this.pron = pron;
    }

    public String getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(String delaytime) {
        this.delaytime = delaytime;
    }

    public String getTextmode() {
        return textmode;
    }

    public void setTextmode(String textmode) {
        this.textmode = textmode;
    }

    public String getSystime() {
        return systime;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }

    public String getPretime() {
        return pretime;
    }

    public void setPretime(String pretime) {
        this.pretime = pretime;
    }

    public String getUsehookw() {
        return usehookw;
    }

    public void setUsehookw(String usehookw) {
        this.usehookw = usehookw;
    }

    public String getOverall() {
        return overall;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public String getIs_en() {
        return is_en;
    }

    public void setIs_en(String is_en) {
        this.is_en = is_en;
    }

    public String getWavetime() {
        return wavetime;
    }

    public void setWavetime(String wavetime) {
        this.wavetime = wavetime;
    }

    public String getEn_prob() {
        return en_prob;
    }

    public void setEn_prob(String en_prob) {
        this.en_prob = en_prob;
    }

    /**
     * Returns the stored list itself, or null if setDetails was never called, so callers should
     * check for null before iterating.
     */
    public ArrayList<VoiceSdkResultDetailsBean> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<VoiceSdkResultDetailsBean> details) {
        this.details = details;
    }

    public VoiceSdkResultInfoBean getInfo() {
        return info;
    }

    public void setInfo(VoiceSdkResultInfoBean info) {
        this.info = info;
    }

}
