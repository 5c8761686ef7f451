package com.velnevio.room

import android.app.Activity
import android.content.pm.PackageManager
import pub.devrel.easypermissions.EasyPermissions

/**
 * The live entry's device checks (camera, permissions) and the names of video definitions.
 */
object LiveUtil {
    @JvmStatic
    fun isCameraCanUse(activity: Activity): Boolean {
        return activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    @JvmStatic
    fun hasPermissions(activity: Activity, vararg perms: String): Boolean {
        return EasyPermissions.hasPermissions(activity, *perms)
    }

    @JvmStatic
    fun requestPermissions(activity: Activity, rationale: String, requestCode: Int, vararg perms: String) {
        if (perms.isEmpty()) {
            return
        }
        EasyPermissions.requestPermissions(activity, rationale, requestCode, *perms)
    }

    /** The name shown for a definition code of the group live's playback resources. */
    @JvmStatic
    fun translateSolution(definition: String?): String {
        return when (definition?.uppercase()) {
            "LD" -> "流畅"
            "SD" -> "标清"
            "HD" -> "高清"
            "OD", null, "" -> "原画"
            else -> definition.orEmpty()
        }
    }
}
