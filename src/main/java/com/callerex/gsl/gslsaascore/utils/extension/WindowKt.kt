/*
 * Turns on the given window flags by passing them as both value and mask.
 */
@file:JvmName("WindowKt")

package com.callerex.gsl.gslsaascore.utils.extension

import android.view.Window

fun Window.setFlags(flags:Int){
  setFlags(flags, flags)
}
