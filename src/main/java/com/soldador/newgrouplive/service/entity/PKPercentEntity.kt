/*
 * Holds a PK score snapshot: both groups' scores, defaulting to 0, plus participant, win and
 * participation counts as strings.
 */
package com.soldador.newgrouplive.service.entity

class PKPercentEntity : BaseEntity() {


    /**
     * 我方总分
     */
    var groupScore: Int? = 0

    /**
     * 对方总分
     */
    var pkGroupScore:Int? = 0


    /**
     * 总共参与 PK 回答及投票总人数
     */
    var total: String? = null

    /**
     * PK获胜总次数
     */
    var win: String? = null

    /**
     * 参与PK总次数（最后一次与总场数一致）
     */
    var pkWin: String? = null


}
