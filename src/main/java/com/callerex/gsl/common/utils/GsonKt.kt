@file:JvmName("GsonKt")

package com.callerex.gsl.common.utils

import com.google.gson.Gson
import kotlin.reflect.KClass

val gson: Gson = Gson()

fun json(any: Any?): String = gson.toJson(any)

fun <T : Any> String.parse(clazz: KClass<T>): T = gson.fromJson(this, clazz.java)

@JvmName("parseJson")
fun <T : Any> parse(json: String, clazz: KClass<T>): T = gson.fromJson(json, clazz.java)
