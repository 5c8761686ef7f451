/*
 * Serializable token record with type and expiry, each nullable with empty or zero defaults.
 */
package com.brararel.bean.gateway

import java.io.Serializable

data class OpenApiTokenBean(
    var access_token: String? = "",
    var token_type: String? = "",
    var expires_in: Long? = 0,
) : Serializable
