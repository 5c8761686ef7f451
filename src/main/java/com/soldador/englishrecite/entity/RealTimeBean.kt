/*
 * Describes one character from real-time parsing: its text, a dp_type match state that stays -1
 * until set, and a hint flag that starts at 0.
 */
package com.soldador.englishrecite.entity

import java.io.Serializable

/**
 * 实时解析
 */
class RealTimeBean : Serializable {
    var charStr: String? = ""

    /**
     * dp_type
     * 0-5 0->leader，1->matched，2->unmatched，3->skipped_in_ref，4->inserted_in_rec，5->to_match
     * 其中前三个会拼接成achievements，1，0，2与ref中单词对应
     */
    var dp_type: Int? = -1

    /**
     * 是否提示
     */
    var isHinted: Int? = 0

}
