/*
 * Calls a Java method by reflection for a JavaScript bridge request, turning one argument string
 * into a value for each parameter. invoke asks prepareArguments for the argument array. That
 * method gives each CallBackFunction parameter the bridge callback and passes every other
 * parameter through parseArgument. invoke then runs the method directly or, when its JSMethod
 * annotation asks for the UI thread, on the current activity's UI thread.
 */
package com.soldador.hybridcontainer.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solvadex.base.GSBaseApplication
import java.lang.reflect.Method
import java.lang.reflect.Type

object InvokeHelper {

    /**
     * target goes straight to Method.invoke, so under Java reflection it may be null only when
     * method is static.
     */
    fun invoke(target: Any?, method: Method, args: String?, callback: CallBackFunction) {

        val paramClazzs = method.parameterTypes

        try {
            // Arguments are built on the calling thread before any thread switch, so a parse
            // failure ends the call before anything is posted.
            val params = prepareArguments(paramClazzs, args, callback)
            val jsMethod = method.getAnnotation<JSMethod>(JSMethod::class.java)
            if (jsMethod != null && jsMethod.uiThread()) {
                // Work posted to the UI thread runs after this try block has returned, so it has
                // its own catch.
                GSBaseApplication.getApplication().currentActivity.runOnUiThread {
                    try {
                        method.invoke(target, *params)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                method.invoke(target, *params)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Every non-callback parameter is parsed from the same args string: for a method
     * (CallBackFunction, String) with args "{\"a\":1}", the array is [callback, "{\"a\":1}"].
     */
    private fun prepareArguments(paramClazzs: Array<Class<*>>,
                                 args: String?,
                                 callback: CallBackFunction): Array<Any?> {

        val params = arrayOfNulls<Any>(paramClazzs.size)
        for (i in paramClazzs.indices) {
            if (CallBackFunction::class.java == paramClazzs[i]) {
                params[i] = callback
            } else {
                params[i] = parseArgument(paramClazzs[i], args)
            }
        }
        return params
    }

    private fun parseArgument(paramClazz: Type, value: Any?): Any? {

        // A null args string gives null for every non-callback parameter.
        var value = value ?: return null

        // A String parameter with a String value, the usual case, returns here unchanged.
        if (value.javaClass == paramClazz) {
            return value
        }

        if (paramClazz is Class<*> && paramClazz.isAssignableFrom(value.javaClass)) {
            return value
        }

        if (paramClazz == String::class.java) {
            val str = if (value is String) value else null
            value = str ?: JSON.toJSONString(value)
        } else if (paramClazz == Int::class.java) {
            // A numeric string is parsed; any other value that is not of the numeric parameter type
            // becomes zero of that type.
            if (!value.javaClass.isAssignableFrom(Int::class.java)) {
                // For example, "42" gives 42, while "4.2" or "abc" gives 0.
                value = (value as? String)?.toIntOrNull() ?: 0
            }
        } else if (paramClazz == Long::class.java) {
            if (!value.javaClass.isAssignableFrom(Long::class.java)) {
                value = (value as? String)?.toLongOrNull() ?: 0L
            }
        } else if (paramClazz == Double::class.java) {
            if (!value.javaClass.isAssignableFrom(Double::class.java)) {
                value = (value as? String)?.toDoubleOrNull() ?: 0.0
            }
        } else if (paramClazz == Float::class.java) {
            if (!value.javaClass.isAssignableFrom(Float::class.java)) {
                value = (value as? String)?.toFloatOrNull() ?: 0.0f
            }
        } else if (paramClazz != JSONArray::class.java || value.javaClass != JSONArray::class.java) {
            if (paramClazz != JSONObject::class.java || value.javaClass != JSONObject::class.java) {
                if (value !is String) {
                    value = JSON.parseObject(JSON.toJSONString(value), paramClazz) as String
                } else {
                    value = JSON.parseObject(value, paramClazz)
                }
            }
        }

        return value
    }

}
