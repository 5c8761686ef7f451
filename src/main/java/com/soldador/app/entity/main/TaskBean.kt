package com.soldador.app.entity.main

import java.io.Serializable

/**
 * One task of a todo lesson: type (1 homework, 2 oral practice, 5 special class, 6 preview, ...),
 * finishStatus, the gold or diamond reward, the preview kind and whether a special class has a
 * new version.
 */
class TaskBean : Serializable {
    var type: Int? = 0
    var finishStatus: Int? = 0
    var gold: Int? = 0
    var diamonds: String? = ""
    var preview: Int? = 0
    var hasNewVersion: Int? = 0
}
