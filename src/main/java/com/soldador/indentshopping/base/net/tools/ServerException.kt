/*
 * Unchecked exception carrying a server message, code and success flag.
 */
package com.soldador.indentshopping.base.net.tools

class ServerException(
    var msg: String?,
    var code: String?,
    var success: Boolean
) : RuntimeException() {
}
