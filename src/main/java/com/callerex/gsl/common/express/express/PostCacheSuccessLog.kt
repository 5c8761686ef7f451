/*
 * Builds log text showing the item that a PostCacheTask has just stored.
 */
package com.callerex.gsl.common.express.express

internal class PostCacheSuccessLog(private val parent:PostCacheTask) : () -> String {
     override fun invoke(): String {
         return "GSL数据快递|数据缓存成功: ${parent.data}"
     }
}
