/*
 * Describes one component category in the coin shop, with its code, parent code and separate icon
 * URLs and codes for the selected and unselected states.
 */
package com.soldador.app.entity.image

import java.io.Serializable

/**
 * 金币商城
 * 组件分类列表
 */
class ShopCoinImagesComponentListData : Serializable {
    var code: String? = null
    var name: String? = null
    var unSelectUrl: String? = null
    var selectUrl: String? = null
    var parentCode: String? = null
    var unSelectCode: String? = null
    var selectCode: String? = null
    var displayOrder: Int? = 0     // 排序
}
