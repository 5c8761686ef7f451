/*
 * Serializable holder of an optional BannerBean list, four nullable Int fields defaulting to 0,
 * and a string defaulting to empty.
 */
package com.soldador.app.entity.main

import java.io.Serializable

class FunctionEntranceBean : Serializable {
    var banners: ArrayList<BannerBean>? = null
    var foreignStatus: Int? = 0
    var englishWhiteList: Int? = 0
    var showWeChaPtoints: Int? = 0
    var needHeadPortraitCheck: Int? = 0
    var upgradeSign: String? = ""
}
