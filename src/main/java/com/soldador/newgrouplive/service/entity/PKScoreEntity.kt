/*
 * Carries a PK total and judge value, both as strings.
 */
package com.soldador.newgrouplive.service.entity

class PKScoreEntity : BaseEntity() {
    var total: String? = null
    var judge: String? = null
}
