/*
 * Carries one response page: its number and the articles on it.
 */
package com.soldador.baselib.demo

data class HomeListBean(val curPage: Int, val datas: MutableList<ArticlesBean>)
