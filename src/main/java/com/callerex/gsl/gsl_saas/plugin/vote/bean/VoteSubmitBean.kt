package com.callerex.gsl.gsl_saas.plugin.vote.bean

//投票提交入参
data class VoteSubmitBean(val body: VoteSubmit?)
