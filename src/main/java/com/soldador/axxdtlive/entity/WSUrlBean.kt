/*
 * Serializable holder for one mutable wsUrl string, which stays null until assigned.
 */
package com.soldador.axxdtlive.entity

import java.io.Serializable

class WSUrlBean : Serializable {
    var wsUrl: String? = null
}
