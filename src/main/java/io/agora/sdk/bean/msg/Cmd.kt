package io.agora.sdk.bean.msg

import io.agora.sdk.bean.JsonBean

/**
 * 发给某一用户的指令（type 与 msg，与 PeerMsg 同形）。
 */
class Cmd(var type: String?, var msg: String?) : JsonBean()
