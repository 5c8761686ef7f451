package com.soldador.app.entity.main

import java.io.Serializable

/**
 * One banner of the study tab (newIndex/functionEntrance). displayBanner 1 opens jumpURL with
 * params; otherwise toast is shown.
 */
class BannerBean : Serializable {
    var id: Int? = 0
    var title: String? = ""
    var imageURL: String? = ""
    var jumpURL: String? = ""
    var params: String? = ""
    var displayBanner: Int? = 0
    val toast: String? = ""
}
