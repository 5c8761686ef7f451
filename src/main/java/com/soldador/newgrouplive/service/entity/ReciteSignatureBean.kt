/*
 * Serializable holder for a signature's expiry time and warrant id.
 */
package com.soldador.newgrouplive.service.entity

import java.io.Serializable

class ReciteSignatureBean: Serializable {
    var expire_at: Long? = null
    var warrant_id: String? = null
}
