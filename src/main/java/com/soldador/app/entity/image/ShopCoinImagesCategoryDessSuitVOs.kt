package com.soldador.app.entity.image

import java.io.Serializable

/**
 * 金币商城
 * 装扮所属套装数据
 */
class ShopCoinImagesCategoryDessSuitVOs : Serializable {
    var id: Int? = null
    // 套装预览图片名称
    var previewImgName: String? = null
}
