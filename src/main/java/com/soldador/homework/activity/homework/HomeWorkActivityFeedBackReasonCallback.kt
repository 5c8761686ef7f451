/*
 * PermissionX callback that shows a rationale dialog for the denied storage permissions, with
 * agree and cancel buttons.
 */
package com.soldador.homework.activity.homework

import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope

internal object HomeWorkActivityFeedBackReasonCallback : ExplainReasonCallback {
    override fun onExplainReason(scope: ExplainScope, deniedList: List<String>) {
        scope.showRequestReasonDialog(deniedList, "为了正常使用软件，需要申请访问手机内存权限", "同意", "取消")
    }
}
