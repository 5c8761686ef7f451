/*
 * Serializable data holder for two nullable flags, both defaulting to false.
 */
package com.soldador.app.entity.main

import java.io.Serializable

data class NewieGuideShowBean(
    var showNewbieGuideView: Boolean? = false,
    var beyondLimtBoolean: Boolean? = false
) : Serializable
