package com.soldador.app.entity.image

import java.io.Serializable

/**
 * 金币商城
 * 当前佩戴装扮 dessSuitVOs 数据内容
 */
class ShopCoinImagesPersonWearDressVOs : Serializable {
	// 装扮类型code
	var categoryCode: String? = null
	// 装扮图片image的地址
	var adornImgUrl: String? = null
	// 装扮code
	var code: String? = null
	// 装扮图片名称
	var adornImgName: String? = null
	// 装扮名称
	var name: String? = null
	// 装扮顺序
	var adornOrder: Int? = null
	// 捆绑类型
	var bindingComponentCode: List<String>? = null
	// 不兼容类型
	var incompatibleComponentCode: List<String>? = null
}
