package com.callerex.gsl.gsl_saas.live.bean

import androidx.databinding.BaseObservable

/**
 * 台上学生视图的数据：showType 为 1 时只显示缩略图
 */
class GslLinkAreaDataObs : BaseObservable() {
    var showType: Int = 0
}
