/*
 * Holds one scored character of a result detail: an int score and its text.
 */
package com.renvitix.lightlesson.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VoiceSdkResultDetailsPhoneBean implements Serializable {
    private int score;
    /**
     * fastjson reads and writes this field under the JSON key char, which cannot be a Java field
     * name because char is a keyword.
     */
    @JSONField(name = "char")
    private String mChar;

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
