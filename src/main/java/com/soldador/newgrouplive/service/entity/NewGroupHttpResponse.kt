/*
 * Serializable generic envelope for HTTP replies, carrying status and failure codes and messages
 * beside a nullable typed payload.
 */
package com.soldador.newgrouplive.service.entity

import java.io.Serializable

data class NewGroupHttpResponse<T>(

    /**
     * 返回的code
     */
    var code: String? = null,

    /**
     * 失败时返回的code
     */
    var failCode: String? = null,

    /**
     * 返回的信息
     */
    var msg: String? = null,
    var failMsg: String? = null,
    var messageId: String? = null,

    /**
     * 服务器返回的对象
     */
    var data: T? = null

) : Serializable
