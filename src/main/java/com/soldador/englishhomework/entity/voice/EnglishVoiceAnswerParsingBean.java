package com.soldador.englishhomework.entity.voice;

import com.solvadex.base.bean.BaseData;

/**
 * 题目的参考答案（跟读的原音文本）
 */
public class EnglishVoiceAnswerParsingBean extends BaseData {
    private String contentHtml;
    private String option;
    private String contentText;

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
}
