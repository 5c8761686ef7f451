/*
 * Serializable data pair of a nullable type string and a notify integer.
 */
package com.soldador.app.entity.main

import java.io.Serializable

data class NotifyStatusBean(
    var type: String? = "",
    var notify: Int? = 0,
) : Serializable
