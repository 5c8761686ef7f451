/*
 * Serializable wrapper holding one nullable OpenApiTokenBean, null by default.
 */
package com.brararel.bean.gateway

import java.io.Serializable

data class OpenApiTokenDataBean(
    var openApiToken: OpenApiTokenBean? = null
) : Serializable
