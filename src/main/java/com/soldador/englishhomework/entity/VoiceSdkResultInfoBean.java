/*
 * Serializable holder for the info object of a scoring result, reached through
 * VoiceSdkResultBean.info; it keeps five values as Strings that stay null until set.
 */
package com.soldador.englishhomework.entity;

import java.io.Serializable;

public class VoiceSdkResultInfoBean implements Serializable {

    private String snr;
    private String trunc;
    private String clip;
    private String volume;
    private String tipId;

    public String getSnr() {
        return snr;
    }

    public void setSnr(String snr) {
        this.snr = snr;
    }

    public String getTrunc() {
        return trunc;
    }

    public void setTrunc(String trunc) {
        this.trunc = trunc;
    }

    public String getClip() {
        return clip;
    }

    public void setClip(String clip) {
        this.clip = clip;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * Kept as a String, matching the String codes MessageUtil.getMessageOfTip switches on, such as
     * "10004"; a null value passed there throws NullPointerException.
     */
    public String getTipId() {
        return tipId;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }
}
