/*
 * An empty model for the template contract; onDestroy has nothing to release.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.TemplateContract

class TemplateModel : BaseModel(), TemplateContract.Model {
    override fun onDestroy() {
    }
}
