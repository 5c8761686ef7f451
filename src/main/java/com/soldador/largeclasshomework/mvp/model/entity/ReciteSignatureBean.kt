/*
 * Serializable holder for a warrant id and its expiry value, both null until set.
 */
package com.soldador.largeclasshomework.mvp.model.entity

import java.io.Serializable

/**
 *类描述 签名bean
 */
class ReciteSignatureBean: Serializable {
    var expire_at: Long? = null

    var  warrant_id: String? = null//	string	授权令牌id
}
