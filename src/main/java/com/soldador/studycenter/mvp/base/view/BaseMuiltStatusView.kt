package com.soldador.studycenter.mvp.base.view

import com.soldador.studycenter.mvp.base.BaseMuiltStatusConstract

/**
 * Adds refreshData, which takes a list of T items.
 */
interface BaseMuiltStatusView<T> : BaseMuiltStatusConstract.View {

    fun refreshData(data: List<T>)

}
