package com.renvitix.aicompanion.entity

/** The reply of ai/accompany/ws/token: the token the socket's login carries. */
data class WsToken(
    var status: Int = 0,
    var data: String? = null,
    var message: String? = null
)
