package com.soldador.largeclasshomework

import androidx.core.content.FileProvider

/**
 * 配置FileProvider类
 *
 */
class LargeClassHomeworkCfgProvider : FileProvider() {

    /**
     * 直接返回true，不做额外初始化
     */
    override fun onCreate(): Boolean = true
}
