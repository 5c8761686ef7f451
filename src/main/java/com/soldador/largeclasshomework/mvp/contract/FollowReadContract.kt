/*
 * Declares the follow-reading roles. The model loads data through a server callback. The view
 * receives the fragments, the index to show next and the loaded bean, and sets up a progress bar
 * sized by the question count.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.solvadex.base.GSBaseFragment
import java.util.ArrayList

interface FollowReadContract {

    interface Model : IModel {
        fun getFollowReadData(callback: OnServerCallback)
    }

    interface View : IView {
        fun showData(mFragments: ArrayList<GSBaseFragment>?, nextIndex: Int, followReadBean: FollowReadBean)

        fun initReadProgresBar(mQuestionCount: Int)
    }


}
