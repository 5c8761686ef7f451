/*
 * Contract for a view holding one scored item: it supplies the text, the chivox CoreType, the TYPE
 * and the question bean used for scoring, reports whether scoring has finished, takes the result
 * back through setResult, and is released by destroy.
 */
package com.soldador.englishhomework.inter;

import com.chivox.core.CoreType;
import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean;
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean;
import com.soldador.englishhomework.status.TYPE;

public interface IContentView {
    /**
     * 得到当前内容信息
     *
     * @return
     */
    String getContent();

    /**
     * 得到当前引擎类型
     *
     * @return
     */
    CoreType getCoreType();

    /**
     * 当前视图类型
     *
     * @return
     */
    TYPE getType();

    /**
     * 当前视图信息
     *
     * @return
     */
    EnglishVoiceQuestionsBean getEnglishVoiceQuestionsBean();

    /**
     * 是否测评完成
     */
    boolean isFinish();

    /**
     * 设置结果
     */
    void setResult(SubmitEnglishStudentHomewrokDataBean result);

    /**
     * 销毁
     */
    void destroy();
}
