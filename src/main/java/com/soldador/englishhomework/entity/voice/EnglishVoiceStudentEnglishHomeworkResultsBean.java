package com.soldador.englishhomework.entity.voice;

import com.solvadex.base.bean.BaseData;

/**
 * 学生作答中一个字词的评测结果
 */
public class EnglishVoiceStudentEnglishHomeworkResultsBean extends BaseData {
    private String englishChar;
    private int charResult;
    private int tipsResult;
    private int index;

    public String getEnglishChar() {
        return englishChar;
    }

    public void setEnglishChar(String englishChar) {
        this.englishChar = englishChar;
    }

    public int getCharResult() {
        return charResult;
    }

    public void setCharResult(int charResult) {
        this.charResult = charResult;
    }

    public int getTipsResult() {
        return tipsResult;
    }

    public void setTipsResult(int tipsResult) {
        this.tipsResult = tipsResult;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
