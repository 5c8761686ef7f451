/*
 * Holds one dress-up item from the coin shop's dress list as a mutable, Serializable bean. Every
 * field is nullable, so readers must handle null. Numeric fields default to 0, price defaults to
 * null and selected defaults to false. Each item can carry a nested list of suit entries.
 */
package com.soldador.app.entity.image

import java.io.Serializable

/**
 * 金币商城
 * 装扮列表数据
 */
class ShopCoinImagesCategoryDressListData : Serializable {
    var id: Int? = 0
    var code: String? = null
    var name: String? = null
    var iconUrl: String? = null
    var iconCode: String? = null
    var levelCode: String? = null
    var categoryCode: String? = null
    var adornImgUrl: String? = null
    var adornImgName: String? = null
    var adornOrder: Int? = 0
    /**
     * Price is a Float, so fractional amounts are possible; null means no price was set.
     */
    var price: Float? = null
    var ownFlag: Int? = 0
    var incompatibleComponentCode: List<String>? = null //不兼容类型code
    var bindingComponentCode: List<String>? = null // 捆绑类型code
    var selected: Boolean? = false // 是否为佩戴装扮
    var dessSuitVOs: List<ShopCoinImagesCategoryDessSuitVOs>? = null // 装扮套装数据
    var shopShowCatrgory: String? = null
    var shopEnlargeLocation: Int? = 0
    var displayOrder: Int? = 0
}
