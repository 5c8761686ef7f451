package com.callerex.gsl.gsl_saas.plugin.vote.bean

/** The teacher closes a vote (signal 1010102). */
class VoteFinish {
    var topicId: String = ""
}
