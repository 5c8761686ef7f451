/*
 * Model for the preview question screen; it has no state, so onDestroy does nothing.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.PreviewQuestionContract

class PreviewQuestionModel:BaseModel(),PreviewQuestionContract.Model {

    override fun onDestroy() {
    }
}
