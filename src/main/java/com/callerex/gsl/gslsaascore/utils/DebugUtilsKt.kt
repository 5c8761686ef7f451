/*
 * Returns the receiver typed as the interface named by the KClass argument.
 */
@file:JvmName("DebugUtilsKt")

package com.callerex.gsl.gslsaascore.utils

import kotlin.reflect.KClass

//直接以接口类型返回自身
fun <INSTANCE : INTERFACE, INTERFACE : Any> INSTANCE.log(interfaces: KClass<INTERFACE>): INTERFACE {
    return this
}
