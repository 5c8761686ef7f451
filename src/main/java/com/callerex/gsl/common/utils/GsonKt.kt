@file:JvmName("GsonKt")

package com.callerex.gsl.common.utils

import com.google.gson.Gson

val gson: Gson = Gson()

fun json(any: Any?): String = gson.toJson(any)
