/*
 * Integer codes for photo deletion and retrying photo capture events.
 */
package com.soldador.aicorrection.event

import java.io.Serializable

object AiCorrectionEventType : Serializable {
    /*删除图片*/
    val DELETE_PHOTO = 1

    /*去添加图片*/
    val QU_RETRY_TAKE_PHOTO = 2


}
