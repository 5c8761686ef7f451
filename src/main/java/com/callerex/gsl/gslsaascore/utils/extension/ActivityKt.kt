/*
 * Returns true only when every named permission is granted, stopping at the first one that is not;
 * with no arguments it returns true.
 */
@file:JvmName("ActivityKt")

package com.callerex.gsl.gslsaascore.utils.extension

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

//扩展方法，检查是否已获得全部权限
fun Activity.checkPermission(vararg permissions:String):Boolean{
  var result = true
  for (permission in permissions) {
    if(ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
      result = false
      break
    }
  }
  return result
}
