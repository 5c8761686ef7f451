/*
 * Holds one decoration component as a serializable data object, with nullable defaulted fields. It
 * nests recursively through the childComponents and freeCollectionDecorationVOS lists. The
 * generated equals, hashCode and copy cover every constructor property, including those lists.
 */
package com.soldador.app.entity.image

import java.io.Serializable

/**
 * levelNum has no default, so every constructor call must pass it. It is typed Any, so Java
 * serialization succeeds only when its runtime value is itself Serializable; otherwise a
 * NotSerializableException is thrown.
 */
data class DecorationTreeComponentVo(
    var selected: Boolean? = false, // 用户是否选择了
    var adornImgName: String? = "",
    var adornImgUrl: String? = "", // 名称图片地址
    var adornOrder: Int? = 0,
    var backgroundCode: String? = null,
    var backgroundUrl: String? = null,
    var bindingComponentCode: ArrayList<String>? = null,
    var categoryCode: String? = "",
    var childComponents: ArrayList<DecorationTreeComponentVo>? = null,
    var code: String? = "",
    var createTime: String? = "",
    var displayOrder: Int? = 0,
    var freeCollectionDecorationVOS: ArrayList<DecorationTreeComponentVo>? = null,
    var iconCode: String? = "",
    var iconUrl: String? = "",
    var id: Int? = 0,
    var incompatibleComponentCode: ArrayList<String>? = null,
    var levelCode: String? = "",
    var levelNum: Any,
    var name: String? = "", // 名称
    var newFlag: Boolean? = false,
    var partenCode: String? = "",
    var previewImgName: String? = "",
    var previewImgUrl: String? = "", // 预览图片地址
    var resourceType: Int? = 0,
    var status: Int? = 0,
    var updateTime: String? = ""
) : Serializable
