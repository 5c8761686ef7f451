package com.soldador.englishhomework.entity;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

/**
 * 评测结果中一个字词（或句子）的得分与音素
 */
public class VoiceSdkResultDetailsBean implements Serializable {
    @JSONField(name = "char")
    private String mChar;
    private int score;
    private List<VoiceSdkResultDetailsPhoneBean> phone;

    public String getChar() {
        return mChar;
    }

    public void setChar(String mChar) {
        this.mChar = mChar;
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
