/*
 * Model for the follow screen; it holds nothing, so onDestroy is empty.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.FollowContract

class FollowModel : BaseModel(), FollowContract.Model {
    override fun onDestroy() {
    }
}
