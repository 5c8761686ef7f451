/*
 * A response type whose data payload, when present, is a DataBean.
 */
package com.velnevio.entities

import com.callerex.live.sdk.android.base.ResponseResult

class InitCkResponse : ResponseResult() {

    var data: DataBean? = null

}
