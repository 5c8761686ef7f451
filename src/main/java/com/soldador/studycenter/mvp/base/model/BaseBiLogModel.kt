/*
 * Model base that passes click, page and log calls on to one BiLogServiceImpl.
 */
package com.soldador.studycenter.mvp.base.model

import android.content.Context

import com.soldador.studycenter.component.bilog.BiLogService
import com.soldador.studycenter.component.bilog.BiLogServiceImpl

/**
 * 埋点
 */
open class BaseBiLogModel(context: Context) : BaseModel(context), BiLogFunc {

    /**
     * Created on the first logging call and then reused for the model's lifetime; by lazy
     * synchronizes that first creation by default.
     */
    private val biLogService: BiLogService by lazy { BiLogServiceImpl() }

    override fun collectClickLog(key: String, value: String) {
        biLogService.collectClickLog(key, value)
    }

    override fun collectPageLog(key: String, value: String) {
        biLogService.collectPageLog(key, value)
    }

    override fun log(value: Any?, tag: String) {
        biLogService.log(value, tag)
    }

    override fun error(value: Any?, tag: String) {
        biLogService.log(value, tag)
    }

}
