/*
 * Holds a warrant_id and its expire_at value, both null until set.
 */
package com.soldador.englishrecite.entity

import java.io.Serializable

class ReciteSignatureBean : Serializable {

    var warrant_id: String? = null
    var expire_at: Long? = null
}
