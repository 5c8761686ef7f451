/*
 * PermissionX callback that offers to send the user to system settings to grant the denied
 * permissions manually.
 */
package com.soldador.homework.activity.homework

import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.request.ForwardScope

internal object HomeWorkActivityFeedBackSettingsCallback : ForwardToSettingsCallback {
    override fun onForwardToSettings(scope: ForwardScope, deniedList: List<String>) {
        scope.showForwardToSettingsDialog(deniedList, "你需要在“设置”中手动开启必要的权限", "去开启", "取消")
    }
}
