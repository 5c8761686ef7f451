/*
 * Describes what a person currently has on: default and current background codes and URLs, a coin
 * amount, and lists of default and worn dress items.
 */
package com.soldador.app.entity.image

import java.io.Serializable

/**
 * 金币商城
 * 当前佩戴数据
 */
class ShopCoinImagesPersonWearInfoData : Serializable {
    var defaultBackgroundCode: String? = null
    var defaultBackgroundUrl: String? = null
    var backgroundCode: String? = null
    var backgroundUrl: String? = null
    /**
     * The coin amount is a String here, unlike the Float coin in ShopCoinImagesHeadData.
     */
    var coin: String? = null

    // 当前佩戴装扮的数据 dessSuitVOs
    var defaultDressVOs: MutableList<ShopCoinImagesPersonWearDressVOs>? = null
    /**
     * Uses the same element type as the default list above.
     */
    var personWearDressVOs: MutableList<ShopCoinImagesPersonWearDressVOs>? = null
}
