/*
 * ARouter provider contract that starts preloading for a course and lesson.
 */
package com.solvadex.routers.download

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 用来传递，通知服务开启预下载进程
 */
interface IPreLoadDeteged : IProvider {

    fun  startPreload(courseId:String,predownloadDiyLessonId : String)
}
