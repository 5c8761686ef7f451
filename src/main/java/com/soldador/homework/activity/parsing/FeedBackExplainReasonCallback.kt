/*
 * PermissionX rationale callback that shows a dialog for the denied permissions, with fixed
 * storage-access text and confirm and cancel buttons.
 */
package com.soldador.homework.activity.parsing

import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope

internal object FeedBackExplainReasonCallback : ExplainReasonCallback {
    override fun onExplainReason(scope: ExplainScope, deniedList: List<String>) {
        scope.showRequestReasonDialog(
            deniedList,
            "为了正常使用软件，需要申请访问手机内存权限",
            "同意",
            "取消"
        )
    }
}
