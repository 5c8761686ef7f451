package com.soldador.rn.student.router

/**
 * desc   : 暴露给外部的路由地址信息
 */
object RnStudentRouterPath {

    //TK直播服务，由RN调用
    const val RnTKService = "/rnstu/TKService"

}
