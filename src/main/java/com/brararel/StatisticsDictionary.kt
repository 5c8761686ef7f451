package com.brararel

import com.dalnora.builder.GSConstants

/**
 * BI page ids of the web pages, as dataTrack.json lists them (page entries by codeTag).
 */
object StatisticsDictionary {

    /** The page id of a web page (its html name); "" when the BI table has none. */
    fun getWebPageId(htmlName: String?): String {
        if (htmlName == null) return ""
        return GSConstants.p?.pageMap?.get(htmlName) ?: ""
    }
}
