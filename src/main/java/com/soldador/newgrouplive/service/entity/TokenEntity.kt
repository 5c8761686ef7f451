/*
 * Holds a business key and its token as nullable strings.
 */
package com.soldador.newgrouplive.service.entity

class TokenEntity : BaseEntity() {
    var businessKey: String? = null
    var token: String? = null
}
