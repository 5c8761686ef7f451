/*
 * Calls a reflected method with arguments built from one bridge call. Each parameter of the
 * callback type receives the callback, and every other parameter receives the same argument string
 * converted to that parameter's type. Methods whose JSMethod annotation asks for the UI thread are
 * posted to the current activity; the others run on the caller's thread. Failures are only logged,
 * and the callback is not invoked here.
 */
package com.soldador.weex.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solvadex.base.GSBaseApplication
import com.solvadex.utils.LOGGER
import java.lang.reflect.Method
import java.lang.reflect.Type

object InvokeHelper {

    fun invoke(target: Any?, method: Method, args: String?, callback: CallBackFunction) {
        val paramTypes = method.parameterTypes
        try {
            val arguments = prepareArguments(paramTypes, args, callback)
            val jsMethod: JSMethod? = method.getAnnotation(JSMethod::class.java)
            if (jsMethod != null && jsMethod.uiThread) {
                // This only posts the call. It runs after invoke has returned, outside this try
                // block, so it has its own.
                GSBaseApplication.getApplication().currentActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        try {
                            method.invoke(target, *arguments)
                        } catch (e: Exception) {
                            LOGGER.log(e)
                        }
                    }
                })
            } else {
                method.invoke(target, *arguments)
            }
        } catch (e: Exception) {
            // This catches argument conversion errors, in which case the method is never called,
            // and exceptions from a direct invoke.
            LOGGER.log(e)
        }
    }

    private fun prepareArguments(paramTypes: Array<Class<*>>, args: String?, callback: CallBackFunction): Array<Any?> {
        // The array length equals the parameter count, so a method with no parameters is invoked
        // with none, whatever args holds.
        val arguments = arrayOfNulls<Any>(paramTypes.size)
        for (i in paramTypes.indices) {
            arguments[i] = if (CallBackFunction::class.java == paramTypes[i]) {
                callback
            } else {
                // The whole args string is offered to each non-callback parameter; when args is
                // null those parameters stay null.
                parseArgument(paramTypes[i], args)
            }
        }
        return arguments
    }


    private fun parseArgument(paramType: Type, value: Any?): Any? {
        value?.let {
            // A String argument is returned untouched when the parameter is String or any
            // supertype of it, such as Object.
            if (it.javaClass == paramType) {
                return it
            }
            if (paramType is Class<*> && paramType.isAssignableFrom(it.javaClass)) {
                return it
            }
        }
        var converted: Any? = null
        value?.run {
            converted = run {
                when (paramType) {
                    String::class.java -> (this as? String) ?: JSON.toJSONString(this)
                    // A numeric string is parsed. Any other value that is not already the boxed
                    // number type falls back to zero.
                    Int::class.java -> if (this.javaClass.isAssignableFrom(Int::class.java)) this else (this as? String)?.toIntOrNull() ?: 0
                    Long::class.java -> if (this.javaClass.isAssignableFrom(Long::class.java)) this else (this as? String)?.toLongOrNull() ?: 0L
                    Double::class.java -> if (this.javaClass.isAssignableFrom(Double::class.java)) this else (this as? String)?.toDoubleOrNull() ?: 0.0
                    Float::class.java -> if (this.javaClass.isAssignableFrom(Float::class.java)) this else (this as? String)?.toFloatOrNull() ?: 0f
                    // Strings are parsed directly as JSON arrays or objects; other values are
                    // first serialised to JSON and then read back as the parameter type.
                    JSONArray::class.java -> if (this.javaClass == JSONArray::class.java) this else if (value is String) JSON.parseArray(value) else JSON.parseObject(JSON.toJSONString(value), paramType)
                    JSONObject::class.java -> if (this.javaClass == JSONObject::class.java) this else if (value is String) JSON.parseObject(value) else JSON.parseObject(JSON.toJSONString(value), paramType)

                    else -> {
                        // Any other type, such as a bean class, is read from the JSON text by
                        // fastjson; text that does not fit throws, and invoke logs it.
                        if (value is String) {
                            JSON.parseObject(value, paramType)
                        } else {
                            JSON.parseObject(JSON.toJSONString(value), paramType)
                        }
                    }
                }
            }
        }
        return converted
    }
}
