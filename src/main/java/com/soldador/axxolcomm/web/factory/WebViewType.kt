/*
 * Lists the two WebView implementations that WebFactory can create.
 */
package com.soldador.axxolcomm.web.factory

enum class WebViewType {
    TYPE_X5,
    TYPE_SYS,
}
