/*
 * Serializable holder pairing a student id with optional PopWindowParam settings.
 */
package com.soldador.app.entity.main

import java.io.Serializable

class ActivityDialogBean : Serializable {
    var studentId: Int? = 0
    var allPopwindowVOs: PopWindowParam? = null
}
