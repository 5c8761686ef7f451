/*
 * Declares what a content view must support: it receives a question bean, a TYPE and a submit
 * result, keeps a current index and paragraph total, and shows or hides controls and starts or
 * stops evaluation.
 */
package com.soldador.englishrecite.inter

import com.soldador.englishrecite.entity.EnglishReciteQuestionBean
import com.soldador.englishrecite.entity.EnglishReciteSubmitBean
import com.soldador.englishrecite.status.TYPE

interface IContentView {
    fun setContent(
        content: EnglishReciteQuestionBean?
    )

    /**
     * The parameter is nullable, so callers may pass null.
     */
    fun setReStudyListener(reStudyListener: IReStudyListener?)
    fun refreshPage()
    fun initPage()
    fun onDetach()
    fun showControlView()
    fun hideControlView()
    fun setCurrentIndex(current: Int)
    fun getCurrentIndex(): Int
    fun setType(type: TYPE)
    fun setResult(result: EnglishReciteSubmitBean?)
    fun setParagraphTotalNum(total: Int)
    fun isControlShow(): Boolean
    fun startEvaluating()
    fun stopEvaluat()
}
