/*
 * Carries one voice evaluation result: many scalar fields, an info bean and a list of detail
 * beans, each with a plain getter and setter. Most values are Strings that stay null until set,
 * while rank and pron are ints. Field names such as is_en and en_prob keep their underscores in
 * the accessor names, so a mapper that works by bean property sees them under exactly those names.
 */
package com.renvitix.lightlesson.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VoiceSdkResultBean implements Serializable {
    private String useref;
    private String version;
    /**
     * rank and pron are int, so when never set they read as 0, not null, and a caller cannot tell
     * a missing value from a real zero.
     */
    private int rank;
    private String res;
    private String forceout;
    private int pron;
    private String delaytime;
    private String textmode;
    private String systime;
    private String pretime;
    private String usehookw;
    /**
     * overall is a String, unlike rank and pron, so a caller that needs a number must parse it and
     * handle null first.
     */
    private String overall;
    private String is_en;
    private String wavetime;
    private String en_prob;
    private VoiceSdkResultInfoBean info;
    /**
     * The getter returns this same list instance, so changes made to the list it returns show up
     * in this bean; it is null until setDetails is called.
     */
    private ArrayList<VoiceSdkResultDetailsBean> details;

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

    /**
     * The accessor keeps the field's underscore, so JavaBeans introspection reports the property
     * as is_en.
     */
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
