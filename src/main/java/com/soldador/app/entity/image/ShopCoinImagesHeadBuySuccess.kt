/*
 * Carries the reply to a successful skin purchase: the bought resource's code, level, name,
 * category and image, plus the student id.
 */
package com.soldador.app.entity.image

import java.io.Serializable

/**
 * 金币商城 换肤购买成功
 */
class ShopCoinImagesHeadBuySuccess : Serializable {
    /**
     * The result is kept as raw text, and nothing here defines its values.
     */
    var result: String? = null
    var resourceImageName: String? = null
    var resourceCode: String? = null
    var resourceLevel: String? = null
    var resourceName: String? = null  // 资源名称
    var resourceCategories: String? = null // 资源种类
    var resourceImageUrl: String? = null   // 资源图片
    var studentId: String? = null        // 学生id
    var goldCoinNum: Float? = null       // 购买后剩余金币数量
}
