/*
 * Holds one article's title, description and link for list rows.
 */
package com.soldador.baselib.demo

data class ArticlesBean(var title: String, var desc: String, var url: String)
