package com.soldador.app.entity.main

import java.io.Serializable

/**
 * A subject of an online course; id is the online subject number as text.
 */
class SubjectBean : Serializable {
    var id: String? = ""
}
