package com.velnevio.a91edu.widget.gift

/**
 * @desc: 礼物模型
 */
data class GiftModel(
        val giftId: Int?,
        val giftName: String,
        val sendUserId: String?,
        var giftNum: Int,
        val sendUserImg: String?) {

}
