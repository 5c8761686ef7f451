/*
 * ARouter provider contract for resetting the main screen's tab or finishing it.
 */
package com.solvadex.routers.app

import com.alibaba.android.arouter.facade.template.IProvider

interface IActivityResetService : IProvider {

    /**重置主页面的标签*/
    fun resetMainAcTableTag(tag : Int)

    fun finishMainActivity()



}
