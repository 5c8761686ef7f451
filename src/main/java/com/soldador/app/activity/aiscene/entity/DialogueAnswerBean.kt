package com.soldador.app.activity.aiscene.entity

/**
 * Description：对话回答结果; status 1 excellent, 2 well done, 3 not understood
 */
class DialogueAnswerBean {
    var status: Int? = null
}
