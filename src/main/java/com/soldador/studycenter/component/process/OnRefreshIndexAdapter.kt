package com.soldador.studycenter.component.process

/**
 * 资源Adapter 刷新  process
 */
interface OnRefreshIndexAdapter {

    /**
     *  刷新Adapter index 记录
     */
    fun refreshAdapterIndex(position: Int)


    /**
     *  刷新进度条
     */
    fun refreshProgress(position: Int) {

    }


}
