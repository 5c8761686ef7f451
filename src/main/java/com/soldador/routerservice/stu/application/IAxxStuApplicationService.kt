/*
 * Provider contract with a single call that initializes the project's SDKs.
 */
package com.soldador.routerservice.stu.application

import com.alibaba.android.arouter.facade.template.IProvider

interface IAxxStuApplicationService : IProvider {
    /**
     * 项目sdk初始化
     */
    fun initApplicationSDK()

}
