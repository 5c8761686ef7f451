package com.callerex.gsl.gsl_saas.plugin.vote.bean

/** A student's answer to a vote (signal 1010104): the topic, the chosen options and who answered. */
class VoteSubmit {
    var topicId: String = ""
    var options: MutableList<OptionsBean> = arrayListOf()
    var userId: String? = null
    var userName: String? = null

    class OptionsBean {
        var itemId: String = ""
    }
}
