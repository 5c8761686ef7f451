/*
 * Serializable pair of a text string and an int score.
 */
package com.soldador.englishhomework.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VoiceSdkResultDetailsPhoneBean implements Serializable {

    /**
     * Maps the JSON key char, which is a Java keyword, onto the field mChar.
     */
    @JSONField(name = "char")
    private String mChar;
    private int score;

    public String getmChar() {
        return mChar;
    }

    public void setmChar(String mChar) {
        this.mChar = mChar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
