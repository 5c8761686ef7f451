package com.soldador.app.push

import java.io.Serializable

/**
 * A push message's target page, as the push payload carries it: jumpURL (an axx:// route, an http
 * page or a packaged H5 page) and its params. Travels to MainActivity as the "pushEvent" extra.
 */
class PushEvent : Serializable {
    var jumpURL: String? = ""
    var params: String? = ""
}
