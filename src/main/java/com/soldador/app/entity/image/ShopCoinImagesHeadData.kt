/*
 * Groups the skin page data: a header image URL, a coin amount and the editable list of skin
 * items.
 */
package com.soldador.app.entity.image

import java.io.Serializable

/**
 * 金币商城
 * 换肤数据
 */
class ShopCoinImagesHeadData : Serializable {
    var imageUrl: String? = null
    var coin: Float? = null
    var coinImageDetailVOList: MutableList<ShopCoinImagesHeadCoinImageDetailVO>? = null  // 换肤装扮info数据
}
