/*
 * PermissionX callback for permissions that were permanently denied, showing a dialog that points
 * the user to system settings, with confirm and cancel buttons.
 */
package com.soldador.homework.activity.parsing

import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.request.ForwardScope

internal object FeedBackForwardToSettingsCallback : ForwardToSettingsCallback {
    override fun onForwardToSettings(scope: ForwardScope, deniedList: List<String>) {
        scope.showForwardToSettingsDialog(
            deniedList,
            "你需要在“设置”中手动开启必要的权限",
            "去开启",
            "取消"
        )
    }
}
