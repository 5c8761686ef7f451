package com.soldador.newgrouplive.service.entity

class BaseResponseEntity<T> : BaseEntity() {
    /**
     * "code": "",
    "msg": "",
    "failCode": "",
    "failMsg": "",
    "success": false,
    "data": {}
     */
    var code: String? = null//非业务错误返回code
    var msg: String? = null
    var failCode: String? = null
    var failMsg: String? = null
    /**
     * Null means the flag was absent, which is not the same as false.
     */
    var success: Boolean? = null
    /**
     * data holds whatever payload type T the caller asks for.
     */
    var data: T? = null
}
