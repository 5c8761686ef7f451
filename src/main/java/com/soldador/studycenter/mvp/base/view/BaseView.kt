/*
 * Adds setup hooks for listeners and data, and a finish action, to views.
 */
package com.soldador.studycenter.mvp.base.view

interface BaseView : IContentView {

    fun initListener()

    fun initData()

    fun finishActivity()
}
