package com.soldador.newgrouplive.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The system settings pages the room sends the student to. */
object SettingUtils {

    /** The app's own settings page, where its permissions are switched on. */
    @JvmStatic
    fun permissionSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
