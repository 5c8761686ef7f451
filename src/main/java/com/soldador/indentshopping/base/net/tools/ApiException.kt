/*
 * An exception that carries a numeric error code, an optional message and a server code string.
 */
package com.soldador.indentshopping.base.net.tools

class ApiException(throwable: Throwable?, var code: Int, var msg: String? = null) : Exception(throwable) {
    var codeServer: String? = null
}
