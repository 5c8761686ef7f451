package com.callerex.gsl.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 设备权限检测
 */
object PermissionTest {
    /**
     * 1：摄像头和麦克风都已授权；-1：缺少授权
     */
    @JvmStatic
    fun isDevicePermission(context: Context): Int {
        val granted = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        return if (granted) 1 else -1
    }
}
