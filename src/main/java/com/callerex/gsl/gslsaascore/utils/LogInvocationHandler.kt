/*
 * Forwards every call made on a dynamic proxy to the target thisLog. Before forwarding, it logs
 * "Type.method(args)" under the tag DEBUG, unless the target's matching method carries @SkipLog.
 */
package com.callerex.gsl.gslsaascore.utils

import android.util.Log
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class LogInvocationHandler(private val thisLog: Any) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
        return if (args == null) {
            // The annotation is looked up on the public method of thisLog's runtime class with the
            // same name and parameter types, not on the interface method, so @SkipLog goes on the
            // implementation.
            if (thisLog::class.java.getMethod(
                    method.name,
                    *method.parameterTypes
                ).getAnnotation(SkipLog::class.java) == null
            ) {
                // declaringClass names the type that declared the called method, usually the
                // proxied interface.
                Log.d("DEBUG", "${method.declaringClass.simpleName}.${method.name}()")
            }
            method.invoke(thisLog)
        } else {
            if (thisLog::class.java.getMethod(
                    method.name,
                    *method.parameterTypes
                ).getAnnotation(SkipLog::class.java) == null
            ) {
                Log.d(
                    "DEBUG",
                    "${method.declaringClass.simpleName}.${method.name}(${args.joinToString(",")})"
                )
            }
            method.invoke(thisLog, *args)
        }
    }
}
