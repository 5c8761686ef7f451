/*
 * Requests the given runtime permissions through PermissionX for an activity, showing an
 * explanation dialog before the request and a go-to-settings dialog when needed, then reports the
 * overall result and both lists to the optional callback.
 */
package com.callerex.gsl.gsl_saas_common.utils

import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX

object GslPermissUtil {
	fun check(
		context: FragmentActivity,
		permissions: List<String>,
		callBack: ((Boolean, List<String>, List<String>) -> Unit)? = null
	) {
		PermissionX.init(context)
			.permissions(permissions)
			.explainReasonBeforeRequest()
			.onExplainRequestReason { scope, deniedList ->
				val message = "请授予设备以下权限，否则无法正常使用"
				scope.showRequestReasonDialog(deniedList, message, "确定", "取消")
			}
			.onForwardToSettings { scope, deniedList ->
				val message = "您需要去应用程序设置当中手动开启权限"
				scope.showForwardToSettingsDialog(deniedList, message, "去开启", "取消")
			}
			.request { allGranted, grantedList, deniedList ->
				callBack?.invoke(allGranted, grantedList, deniedList)
			}
	}
}
