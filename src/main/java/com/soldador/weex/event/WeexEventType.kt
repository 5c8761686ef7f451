/*
 * Integer event codes; TASK_COMPLETE is derived as the base plus one, which gives 10091.
 */
package com.soldador.weex.event

import java.io.Serializable

/**
* weex event type
*/
object WeexEventType: Serializable{
    const val ANSWER_CARD_TO_HOMEWORK = 10090
    const val TASK_COMPLETE = ANSWER_CARD_TO_HOMEWORK + 1
}
