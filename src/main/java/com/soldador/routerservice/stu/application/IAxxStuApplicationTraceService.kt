/*
 * Provider contract exposing two trace hooks, one for exit and one for login.
 */
package com.soldador.routerservice.stu.application

import com.alibaba.android.arouter.facade.template.IProvider

interface IAxxStuApplicationTraceService : IProvider {

    fun traceExit()

    fun traceLogin()

}
