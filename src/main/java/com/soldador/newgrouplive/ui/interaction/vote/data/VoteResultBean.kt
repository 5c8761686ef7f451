package com.soldador.newgrouplive.ui.interaction.vote.data

/*
* 场控老师推送回答结果之后，设置自己的回答正确与否及获取的奖励（课币）数量
* judgeResult 表示自己的回答是否正确
* coinsCount 表示自己获得的奖励数量（请注意判断是否排名奖励）
* interactSubType 互动子类型（普通互动/高级互动）
* */
data class VoteResultBean(val coinsCount: Int, val interactSubType: Int,
                          val judgeResult: Boolean,
                          val rewardedFlag: Boolean)
