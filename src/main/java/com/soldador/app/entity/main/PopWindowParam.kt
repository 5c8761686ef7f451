/*
 * Mutable serializable holder for popName, hasOpen and androidUrl, each nullable with a default.
 */
package com.soldador.app.entity.main

import java.io.Serializable

class PopWindowParam : Serializable {
    var popName: String? = ""
    var hasOpen: Int? = 0
    var androidUrl: String? = ""
}
