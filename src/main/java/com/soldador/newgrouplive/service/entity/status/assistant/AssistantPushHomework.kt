/*
 * Wraps a single nullable push-homework log id, readable but not settable from outside.
 */
package com.soldador.newgrouplive.service.entity.status.assistant

import com.soldador.newgrouplive.service.entity.BaseEntity

class AssistantPushHomework : BaseEntity() {
    // 推送作业id
    var pushHomeworkLogId: Long? = null
        private set
}
