/*
 * Models one skin item in the coin shop, linking an image document by id, code, path and URL to
 * its level, price, and purchase and selection flags.
 */
package com.soldador.app.entity.image

import java.io.Serializable

/**
 * 金币商城
 * 换肤item数据
 */
class ShopCoinImagesHeadCoinImageDetailVO : Serializable {
    var id: Int? = 0
    var imageDocumentId: Int? = 0
    /**
     * The coin cost is kept here as text, separate from the numeric price field below, and this
     * class does no conversion between them.
     */
    var coinGold: String? = null
    var levelCode: String? = null
    var documentName: String? = null
    var documentPath: String? = null
    var documentCode: String? = null
    var doucmentUrl: String? = null
    var permanentUse: Boolean? = false  // 是否永久使用
    var ownFlag: Int? = 0  // 是否已购买（0：未购买 1：已购买）
    var selected: Boolean? = false  // 是否为默认选中
    var price: Float? = null
}
