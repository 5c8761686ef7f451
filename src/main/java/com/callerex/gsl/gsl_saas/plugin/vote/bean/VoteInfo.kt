package com.callerex.gsl.gsl_saas.plugin.vote.bean

/** A vote the teacher sends (signal 1010101): its topic, its type (1 poll, 2 with a right answer) and options. */
class VoteInfo {
    var topicId: String = ""
    var topicType: Int = 0
    var options: List<Option> = emptyList()

    class Option {
        var itemId: String = ""
        var item: String = ""
        var isValidity: Boolean = false
    }

    override fun toString(): String = "VoteInfo(topicId=$topicId, topicType=$topicType, options=${options.size})"
}
