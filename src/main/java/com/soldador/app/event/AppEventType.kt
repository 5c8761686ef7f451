/*
 * Integer event codes shared across the app; each constant is distinct, spanning 40001 to 40011,
 * with 40002 and 40003 not defined here.
 */
package com.soldador.app.event

import java.io.Serializable

/**
 * App事件类型
 */
object AppEventType : Serializable {

    //姓名修改成功
    const val UPDATE_NAME_SUCCESS = 40001

    const val INTO_CLASS_COMPLETE = 40004

    const val WX_LOGIN_CALLBACK = 40005

    //在线课表Web端数据更新
    const val WS_TOL_COURSE_LIST_UPDATE = 40006

    //我的页面图片选择刷新
    const val REFRESH_MY_IMAGE = 40007

    //资料解析页面及图片列表选中状态刷新
    const val UPDATE_IMAGE_SELECT_STATUS = 40008

    const val NEW_USER_TASK_FINISH = 40009
    const val WX_WAKE_APP = 40010          //微信唤起

    const val SWITCH_STUDENT = 40011          //切换学生
}
