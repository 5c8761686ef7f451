package com.callerex.gsl.gsl_saas.plugin.vote.bean

/** A vote's result the teacher sends (signal 1010103), with the ranking of the fastest right answers. */
class VoteResult {
    var topicId: String = ""
    var ranking: List<RankInfo>? = null

    class RankInfo {
        var userId: String? = null
        var userName: String? = null
        var duration: String? = null
    }

    override fun toString(): String = "VoteResult(topicId=$topicId, ranking=${ranking?.size})"
}
