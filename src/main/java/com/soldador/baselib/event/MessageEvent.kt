/*
 * Mutable event carrying a code, message, two ints and any payload.
 */
package com.soldador.baselib.event

class MessageEvent @JvmOverloads constructor(var code: Int = 0,var msg:String = "",var arg1:Int = 0,var arg2:Int = 0, var obj: Any? = null)
